/*
 * The same main screen, opening on the fourth tab when no checkid extra is given.
 */
package murp.ui;

/**
 * 名称：主界面（从通知列表返回时重新打开），默认显示“我的秘书”。
 */
public class MURPMainAuto extends MURPMain {
	@Override
	protected int firstTab() {
		return R.id.radio_button3;
	}
}
