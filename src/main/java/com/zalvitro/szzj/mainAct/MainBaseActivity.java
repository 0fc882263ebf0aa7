/*
 * Base activity that builds a two-sided sliding menu, turns incoming chat messages into system
 * notifications, and offers one reusable two-button dialog. onCreate creates the left and right
 * menu fragments, then mounts them in the menu layouts and sets the scaling animations for the
 * menu and the main content. A chat event listener is registered in onResume and removed in
 * onDestroy. Each new message posts a notification, caches the sender's nickname and then calls
 * the ReceiveMsg hook. Dialog button clicks go to the onPositive and onNegative hooks, which
 * receive the dialog id.
 */
package com.zalvitro.szzj.mainAct;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.easeui.utils.spHelper;
import com.zalvitro.szzj.R;
import com.zalvitro.szzj.chat.ChatMainActivity;
import com.zalvitro.szzj.fragment.menufg.LeftmenuFg;
import com.zalvitro.szzj.fragment.menufg.RightmenuFg;
import com.zalvitro.szzj.utils.ClientUtils;

import java.util.List;
import java.util.Random;

import widget.slidemenu.SlidingMenu;
import widget.slidemenu.app.SlidingFragmentActivity;

public class MainBaseActivity extends SlidingFragmentActivity {
    /**
     * Set in onCreate, so it refers to the most recently created instance.
     */
    public static MainBaseActivity mainBaseActivity  ;
    protected  LeftmenuFg leftmenuFrag;
    private  RightmenuFg  rightmenuFrag;
    private SlidingMenu residesliderMenu=null;
   public  SlidingMenu getResidesliderMenu()
   {
       return residesliderMenu;
   }
    /**
     * Must run before InitSlidemenu, which commits these fragments into their containers.
     */
    private void InitFragemnt()
    {
       leftmenuFrag=new LeftmenuFg();
        rightmenuFrag=new RightmenuFg();
    }

   /**
    * At most one dialog is held here. showAppDialog replaces it, and dismissCurAppDialog sets it
    * back to null.
    */
   protected  Dialog mAppDialog;




    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mainBaseActivity=this;
        // Order matters: the fragments must exist before InitSlidemenu places them, or the
        // transactions would receive null.
        InitFragemnt();
        InitSlidemenu();
    }
    private void  InitSlidemenu()
    {
        Log.i("MainBaseActivity","InitSlidemenu");
        // The behind view must be set before the transaction, because the leftmenu_frame container
        // lives in this layout.
        setBehindContentView(R.layout.leftmenu_frame);
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.leftmenu_frame, leftmenuFrag)
                .commit();
        residesliderMenu = getSlidingMenu();
        // The secondary menu layout supplies the rightmenu_frame container used by the next
        // transaction.
        residesliderMenu.setSecondaryMenu(R.layout.rightmenu_frame);
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.rightmenu_frame, rightmenuFrag)
                .commit();
        residesliderMenu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
        residesliderMenu.setFadeEnabled(true);
        residesliderMenu.setBehindScrollScale(0.15f);
        residesliderMenu.setFadeDegree(0.05f);
        residesliderMenu.setMode(SlidingMenu.LEFT_RIGHT);
        residesliderMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
        residesliderMenu.setBackgroundImage(R.drawable.menu_bg);
        // The menu width is four fifths of the display width, e.g. 1080 px gives 864 px.
        residesliderMenu.setBehindWidth(getWindowManager().getDefaultDisplay().getWidth() * 4 / 5);
        residesliderMenu.setBehindCanvasTransformer(new SlidingMenu.CanvasTransformer() {
            @Override
            public void transformCanvas(Canvas canvas, float percentOpen) {
                // The menu grows from 0.75 when closed to 1.0 when fully open, pivoting on the
                // left edge at mid-height; at percentOpen 0.5 the scale is 0.875.
                float scale=(float)(percentOpen*0.25+0.75);
                canvas.scale(scale, scale, 0, canvas.getHeight()/2);
            }
        });
        residesliderMenu.setAboveCanvasTransformer(new SlidingMenu.CanvasTransformer() {
            @Override
            public void transformCanvas(Canvas canvas, float percentOpen) {
                // When fully open, the content shrinks to 0.995 horizontally and 0.82 vertically.
                // The pivot x is w/2 - w/10, so a width of 1000 gives 400.
                float scale_x=(float)(1-percentOpen*0.005);
                float scale_y=(float)(1-percentOpen*0.18);
                canvas.scale(scale_x, scale_y, canvas.getWidth() / 2-canvas.getWidth()/10, canvas.getHeight() / 2);
            }
        });
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Registered on every resume and unregistered only in onDestroy.
        EMChatManager.getInstance().registerEventListener(mEMEventListener);
    }


    /**
     * Empty hook that subclasses override. It runs after each new-message notification, with the
     * sender id and the nickname attribute (empty if that attribute is absent).
     */
    protected void  ReceiveMsg(String msgfrom,String nickname)
    {


    }
    /**
     * Only EventNewMessage leads to a notification; other events end without further work.
     */
    EMEventListener mEMEventListener = new EMEventListener() {
        @Override
        public void onEvent(EMNotifierEvent event) {
            switch (event.getEvent()) {
                case EventNewMessage:
                {
                    Context context=getApplication();
                    // Text or any other message type keeps this default; image, location and voice
                    // messages get their own text.
                    String notyContent="您有一条新消息";
                    EMMessage message = (EMMessage) event.getData();
                    System.out.println("messagemessagemessagemessagemessage:" + message.toString());
                    if(message.getType()==EMMessage.Type.IMAGE){
                        notyContent="有一张图片";
                    }else   if(message.getType()==EMMessage.Type.LOCATION){
                        notyContent="有一个定位";
                    }else if(message.getType()==EMMessage.Type.VOICE){
                        notyContent="你有一条语音";
                    }
                    NotificationManager nm = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
                    Notification notification = new Notification();
                    notification.defaults = Notification.DEFAULT_SOUND;
                    Random r = new Random();
                    Intent intents = new Intent();
                    intents.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    intents.setClass(context, ChatMainActivity.class);
                    // The random request code keeps this PendingIntent from matching earlier ones,
                    // so earlier ones are not reused.
                    PendingIntent pt = PendingIntent.getActivity(context,r.nextInt(),intents, PendingIntent.FLAG_IMMUTABLE);
                    notification.icon = R.drawable.ic_icon ;
                    notification.tickerText = notyContent;
                    // A channel must exist before notifying on Android 8 and later; creating one
                    // with the same id again does not add a second channel.
                    nm.createNotificationChannel(new NotificationChannel("chat", "聊天消息", NotificationManager.IMPORTANCE_DEFAULT));
                    // recoverBuilder keeps the icon, ticker and default sound set on the legacy
                    // fields above, then adds the channel, the nickname title, the text and the
                    // tap intent.
                    notification = Notification.Builder.recoverBuilder(context, notification).setChannelId("chat").setContentTitle(message.getStringAttribute("nickname", "")).setContentText(notyContent).setContentIntent(pt).build();
                    // Set after build() and assigned, not OR-ed, so auto-cancel replaces any flags
                    // the builder set; tapping the notification removes it.
                    notification.flags = Notification.FLAG_AUTO_CANCEL;
                    // Caches the nickname under the sender id for later lookup.
                    spHelper.setUserInfor(MainBaseActivity.this, message.getFrom(), message.getStringAttribute("nickname", ""));
                    // The id comes from the current time cast to int, so successive messages
                    // usually get separate notifications rather than replacing one another.
                    nm.notify((int) System.currentTimeMillis(), notification);
                    ReceiveMsg(message.getFrom(),message.getStringAttribute("nickname", ""));
                    break;
                }
                case EventOfflineMessage:
                {
                    List<EMMessage> msg = (List<EMMessage>) event.getData();

                    break;
                }
                default:
                    break;
            }
        }
    };

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        System.out.println("unregisterReceiverunregisterReceiverunregisterReceiver");
        if(mEMEventListener!=null){
            EMChatManager.getInstance().unregisterEventListener(mEMEventListener);
        }
    }
   /**
    * dialogId is passed back to onPositive or onNegative so a subclass can tell its dialogs apart.
    * isRed picks the positive button background, and isCancelable controls both the back key and
    * taps outside the dialog.
    */
   protected void showAppDialog(final int dialogId, CharSequence title, CharSequence message,CharSequence positive,CharSequence negative,boolean isRed,boolean isCancelable) {
        if (null != mAppDialog && mAppDialog.isShowing()) {
            mAppDialog.dismiss();
            mAppDialog = null;
        }
        View view = View.inflate(this, R.layout.dialog_more_option, null);
        // Divides before multiplying, so 1080 gives 900 and 1000 gives 166*5 = 830.
        int width=ClientUtils.getScreenX(this)/6*5;
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        TextView tvTitle = (TextView) view.findViewById(R.id.tvTitle);
        TextView tvMessage = (TextView) view.findViewById(R.id.tvMessage);
        Button btnNegative = (Button) view.findViewById(R.id.btnNegative);
        Button btnPositive = (Button) view.findViewById(R.id.btnPositive);
        if (isRed) {
            btnPositive.setBackgroundResource(R.drawable.btn_red_selector);
        } else {
            btnPositive.setBackgroundResource(R.drawable.btn_white_selector);
        }
        tvTitle.setText(title);
        tvMessage.setText(message);
        btnPositive.setText(positive);
        btnNegative.setText(negative);
        btnNegative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the hook runs, so a hook that opens a new dialog
                // does not have it dismissed immediately after.
                dismissCurAppDialog();
                onNegative(dialogId);
            }
        });
        btnPositive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissCurAppDialog();
                onPositive(dialogId);
            }
        });
        mAppDialog = new Dialog(this, R.style.ThemeTransparent);
        mAppDialog.setCancelable(isCancelable);
        mAppDialog.setCanceledOnTouchOutside(isCancelable);
        mAppDialog.setContentView(view, params);
        mAppDialog.show();
    }

    /**
     * Empty default; subclasses override it to act on the positive button of the dialog with this
     * id.
     */
    protected void onPositive(int dialogId) {
    }

    /**
     * Empty default for the negative button, also keyed by dialog id.
     */
    protected void onNegative(int dialogId) {
    }
    /**
     * Does nothing when no dialog exists. Any exception from dismiss is printed and not rethrown.
     */
    public void  dismissCurAppDialog()
    {
        try {
            if (null != mAppDialog) {
                mAppDialog.dismiss();
                mAppDialog = null;
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    /**
     * Reports the open state of the right and left menus through separate methods.
     */
    public interface IsRightorLeftOpenCallback{
        void rightOpen(boolean isOpen);
        void leftOpen(boolean isOpen);
    }
}
