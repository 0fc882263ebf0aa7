// Stand-in for the SlidingMenu library (package widget.slidemenu), not served by any registry:
// a support FragmentActivity whose window content slides over the menus of its SlidingMenu. The
// menu is made in onCreate and takes the window content once it is set (onPostCreate).
package widget.slidemenu.app;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import widget.slidemenu.SlidingMenu;

public class SlidingFragmentActivity extends FragmentActivity {

    private SlidingMenu slidingMenu;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        slidingMenu = new SlidingMenu(this);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Unlike the library, this does not throw when setBehindContentView was never called.
        slidingMenu.attachToActivity(this, SlidingMenu.SLIDING_WINDOW);
    }

    /** Sets the left menu's layout. */
    public void setBehindContentView(int layoutResID) {
        slidingMenu.setMenu(layoutResID);
    }

    public SlidingMenu getSlidingMenu() {
        return slidingMenu;
    }

    /** Also finds the views of the menus before the menu has taken the window content. */
    @Override
    public <T extends View> T findViewById(int id) {
        T view = super.findViewById(id);
        if (view == null && slidingMenu != null) {
            view = slidingMenu.findViewById(id);
        }
        return view;
    }
}
