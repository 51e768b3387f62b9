package murp.logic;

public interface IMurpActivity
{
	/*
	 * 根据具体情况，重新初始化Activity
	 */
	public abstract void init();
	
	/*
	 * 根据具体情况，重新刷新界面
	 * type 代表不同的内容
	 */
	public abstract void refresh(Object... type);

}
