/*
 * Activity holding a menu-visible flag that starts false. toggle and showMenu change it, and
 * callers read it through getSlidingMenu().isMenuShowing().
 */
package com.galravex.frame.global;

/**
 * @描述内容： 带侧滑菜单的Activity，返回键时先收起菜单，否则弹出退出提示
 */
public class BaseSlidingFragmentActivity extends BaseActivity {

    private final SlidingMenu slidingMenu = new SlidingMenu();

    public SlidingMenu getSlidingMenu() {
        return slidingMenu;
    }

    /** 切换菜单显示状态 */
    public void toggle() {
        // Flips the flag, so two calls in a row restore the previous state.
        slidingMenu.showing = !slidingMenu.showing;
    }

    /** 显示菜单 */
    public void showMenu() {
        slidingMenu.showing = true;
    }

    /**
     * 侧滑菜单状态
     */
    public static class SlidingMenu {
        private boolean showing;

        public boolean isMenuShowing() {
            return showing;
        }
    }
}
