package com.zalvitro.szzj.activity;

/**
 * 动态, as the old menu names it: the same screen as DongtaiActivity (the user's posts, from the
 * "uid" and "sid" extras).
 */
public class DongtaiActivity2 extends DongtaiActivity {
}
