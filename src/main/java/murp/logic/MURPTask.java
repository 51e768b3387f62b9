/*
 * Describes one request to the server as an integer task code plus a parameter map, and lists the
 * codes as constants together with the web service namespace. A caller builds a MURPTask with one
 * of these codes and its parameters; the class only stores the pair and exposes getters and
 * setters. No two code constants share a value. The numbering has gaps and is not declared in
 * numeric order: for example, 21 and 22 come before 3, and 61 comes after 66.
 */
package murp.logic;

import java.util.Map;

/**
 * Performs no check that the code is one of the constants below or that the map holds the keys
 * that code needs. Any int and any map, including null, are accepted.
 */
public class MURPTask {
	/**
	 * 命名空间
	 */
	public static final String webservicenameSpace = "http://webservice.example/service/";
	/**
	 * 获取用户信息
	 */
	public static final int mURPTask_GET_USER_INFO = 0;
	/**
	 * 获取用户主页信息
	 */
	public static final int mURPTask_GET_USER_HOME = 1;
	/**
	 * 获取评论列表
	 */
	public static final int mURPTask_GET_USER_CONTENT = 2;
	/**
	 * 获取即时消息列表
	 */
	public static final int mURPTask_GET_USER_IMCONTENT = 21;
	/**
	 * 发送即时消息列表
	 */
	public static final int mURPTask_GET_USER_CLCONTENT = 22;
	/**
	 * 获取院部列表
	 */
	public static final int mURPTask_NEW_STUDENT_SL = 3;
	/**
	 * 获取专业列表
	 */
	public static final int mURPTask_NEW_STUDENT_FJH = 4;
	/**
	 * 获取消息列表
	 */
	public static final int mURPTask_NEW_USER_MSG = 5;
	/**
	 * 用户登录与注册
	 */
	public static final int mURPTask_USER_LOGIN = 6;
	/**
	 * 升级状态获取
	 */
	public static final int mURPTask_VER_UPDATESTATE = 7;
	
	/**
	 * 管理组 -- 获取组信息
	 */
	public static final int mURPTask_SECGROUP_GET = 10;
	/**
	 * 管理组 --获取组下的小组，类、班级信息
	 */
	public static final int mURPTask_SECGROUPCUSTOM_GET = 11;
	/**
	 * 管理员 --创建新课程，类，班级
	 */
	public static final int mURPTask_SECCUSTOMSUBMIT_SEND = 12;
	/**
	 * 话题-查看内容
	 */
	public static final int mURPTask_SECCONTENT_VIEW = 13;
	/**
	 * 话题-查看最新内容
	 */
	public static final int mURPTask_SECCONTENT_VIEWNEW = 14;
	/**
	 * 话题-查看长微博内容
	 */
	public static final int mURPTask_SECCONTENT_VIEWLONG = 15;
	/**
	 * 管理员 --《获取用户信息，发表话题，文章
	 */
	public static final int mURPTask_SECGROUPCONTENT_VIEW = 16;
	/**
	 * 管理员 --发布话题，文章，短微博到用户
	 */
	public static final int mURPTask_SECGROUPCONTENT_SEND = 17;
	/**
	 * 管理员 --获取公告信息
	 */
	public static final int mURPTask_SECGROUPCONTENTNOTICE_VIEW = 18;
	/**
	 * 管理员 --发布公告到用户
	 */
	public static final int mURPTask_SECGROUPCONTENTNOTICE_SEND = 19;
	/**
	 * 管理员 --话题-查看最新内容
	 */
	public static final int mURPTask_SECGROUPCONTENT_VIEWNEW = 20;
	/**
	 * 功能布局  -- 开启智能提醒之类的
	 */
	public static final int mURPTask_SECUCONTENT_VIEWNEW = 201;

	/**
	 * 获取地理列表
	 */
	public static final int mURPTask_GEO = 35;
	/**
	 * 获取类型列表
	 */
	public static final int mURPTask_CATE = 36;
	/**
	 * 活动平台--获取- 类型列表 --发布信息
	 */
	public static final int mURPTask_CATEPLGETG = 37;
	/**
	 * 获取 地理列表 ,获取类型列表,交易平台 --免费列表，获取类型列表
	 */
	public static final int mURPTask_DISGETALL = 38;
	/**
	 * 新鲜事
	 */
	public static final int mURPTask_FRIEND = 39;
	
	/**
	 * Carries no description. 40 sits in the run from 35 to 59, and a new code must avoid every
	 * value already used here, not just its neighbours.
	 */
	public static final int mURPTask_USER_LOGINALTER = 40;
	/**
	 * Discover 获取 新鲜事列表 rss ,种子 获取新提示,清除“荣誉”值
	 */
	public static final int mURPTask_RSSDISGETALL = 41;
	/**
	 * 获取 地理列表 ,获取类型列表,新鲜事 --获取RSS列表
	 */
	public static final int mURPTask_RSSDISGETG = 42;
	/**
	 * 查询实验室列表
	 */
	public static final int mURPTask_SEARCHC = 44;
	/**
	 * 获取类型列表，获取 地理列表 ，交易平台 --免费列表，发布信息
	 */
	public static final int mURPTask_FREEPLGETG = 45;
	/**
	 * 获取类型列表，获取 地理列表 ，交易平台 --改为 购买 ，发布信息
	 */
	public static final int mURPTask_BUYPLGETG = 46;
	/**
	 * 校车
	 */
	public static final int mURPTask_BUSLINE = 47;
	/**
	 * 汽车到校
	 */
	public static final int mURPTask_CARLINEHOME = 48;
	/**
	 * 获取分享用户列表
	 */
	public static final int mURPTask_SECGROUPCUSTOMCONTACT_GET = 49;
	/**
	 * 管理员 --话题-上传语音文件
	 */
	public static final int mURPTask_SECSENDAUDIO = 50;
	/**
	 * 文件下载
	 */
	public static final int mURPTask_FILEDOWNLOAD = 51;
	/**
	 * 管理员 --话题-上传图片
	 */
	public static final int mURPTask_SECSENDIMAGE = 52;
	/**
	 * 管理组 --刷新地址列表
	 */
	public static final int mURPTask_SECCUSTOMREFURBISH = 53;
	/**
	 * 获取地图P
	 */
	public static final int mURPTask_SECCUSTOMPIC = 54;
	/**
	 * 设置手机是否通话和发提示
	 */
	public static final int mURPTask_SETPHONE = 55;
	/**
	 * 设置个性签名
	 */
	public static final int mURPTask_SETSIGH = 56;
	/**
	 * 意见反馈
	 */
	public static final int mURPTask_SETFEEDBACK = 57;
	
	/**
	 * Undescribed. 58 differs from mURPTask_GET_SEARCHSTUDENT (59) only by the GET_ prefix in its
	 * name, so the two are easy to confuse but are separate codes.
	 */
	public static final int mURPTask_SEARCHSTUDENT = 58;
	/**
	 * 查询信息
	 */
	public static final int mURPTask_GET_SEARCHSTUDENT = 59;
	/**
	 * 查询课程校缺名称（用于j2me）
	 */
	public static final int mURPTask_CLASSNAMEJ2ME = 62;
	/**
	 * 发送信息至MURP服务器
	 */
	public static final int mURPTask_SENDUSERINFO = 63;
	/**
	 * 修改邮箱
	 */
	public static final int mURPTask_UPDATEEMAIL = 64;
	/**
	 * 修改手机号
	 */
	public static final int mURPTask_UPDATETEL = 65;
	/**
	 * 自动登录
	 */
	public static final int mURPTask_AUTOLOGIN = 66;
	/**
	 * 手机动态发布
	 */
	public static final int mURPTask_SENDOK = 61;
	/**
	 * 用户注销
	 */
	public static final int mURPTask_LOGINOUT = 74;
	/**
	 * 图书馆
	 */
	public static final int mURPTask_BM = 26;
	/**
	 * 图书馆结果获取
	 */
	public static final int mURPTask_BMOK = 28;
	/**
	 * 今天课程
	 */
	public static final int mURPTask_CLASSROOM = 30;
	/**
	 * 发送反馈意见
	 */
	public static final int MURPOpinion_send = 83;
	/**
	 * 调课获取信息
	 */
	public static final int mURPTask_GET_CLASS_Sdjustment = 75;
	/**
	 * 调课信息
	 */
	public static final int mURPTask_GET_CLASS_Sdjustment_CLASS = 76;
	/**
	 * 调课信息提交
	 */
	public static final int mURPTask_GET_CLASS_Sdjustment_CLASS_SEND = 77;
	/**
	 * 调课提交获取随机数
	 */
	public static final int mURPTask_GET_CLASS_Sdjustment_SEND = 78;
	/**
	 * 调课获取结果
	 */
	public static final int mURPTask_GET_CLASS_Sdjustment_Result = 79;
	/**
	 * 调课审批
	 */
	public static final int mURPTask_GET_CLASS_Sdjustment_Approval = 80;
	/**
	 * 调课审批信息提交
	 */
	public static final int mURPTask_GET_CLASS_Sdjustment_Approval_SEND = 81;
	/**
	 * 教学安排
	 */
	public static final int mURPTask_GET_CLASS_MURPMenuInformation_Now = 82;
	/**
	 * 教学安排信息提交
	 */
	public static final int mURPTask_GET_CLASS_MURPMenuInformation_Now_send = 84;
	/**
	 * 课程类
	 */
	public static final int mURPTask_CATEDISGETG = 43;
	
	/**
	 * 话题 -- 单条微博内容
	 */
	public static final int mURPTask_SECCONTENTOFU_VIEW = 131;
	/**
	 * 校园测试
	 */
	public static final int mURPTask_UPHONE = 31;
	
	/**
	 * Undescribed. 34 is declared after 31 and before 33, so the constants cannot be read as a
	 * sorted table.
	 */
	public static final int mURPTask_MBS = 34;
	
	/**
	 * Undescribed code. Together with mURPTask_RSS at 32 and mURPTask_MBS at 34, it fills the run
	 * of used values from 29 to 36.
	 */
	public static final int mURPTask_SECGROUP_PL = 33;
	
	/**
	 * 发布候车点-评论
	 */
	public static final int mURPTask_SECCUSTOMSUBMITOFU_SEND = 121;

	/**
	 * mURP 消息列表
	 */
	public final static int mURPTask_MSG_GET = 9;
	
	/**
	 * 小组--获取- 地理列表 --发布信息
	 */
	public static final int mURPTask_BD = 29;

	/**
	 * 排名 榜单，获取类型列表,投票 评说
	 */
	public static final int mURPTask_RSS = 32;
	/**
	 * 平行课
	 */
	public static final int mURPTask_MUTUALLESSONSUB = 24;
	
	/**
	 * 获取平行课结果
	 */
	public static final int mURPTask_MUTUALLESSONOK = 25;
	
	/**
	 * 平行课内容获取
	 */
	public static final int mURPTask_BMSUB = 27;
	
	/**
	 * mURPTask ID
	 */
	private int mURPTaskID;
	/**
	 * mURPTask Param
	 */
	private Map mURPTaskParam;
	
	/**
	 * Stores the map reference as given, without copying, so later changes the caller makes to
	 * that map show up in this task. A null map is kept as null.
	 */
	public MURPTask(int murpTaskID, Map murpTaskParam) {
		mURPTaskID = murpTaskID;
		mURPTaskParam = murpTaskParam;
	}

	/**
	 * Returns the stored code unchanged. The setter below can replace it after construction, so
	 * one instance may describe different tasks over time.
	 */
	public int getmURPTaskID() {
		return mURPTaskID;
	}

	public void setmURPTaskID(int mURPTaskID) {
		this.mURPTaskID = mURPTaskID;
	}

	/**
	 * Returns the same map object the task holds, not a copy, so changes made through it alter the
	 * task's parameters.
	 */
	public Map getmURPTaskParam() {
		return mURPTaskParam;
	}

	/**
	 * Replaces the whole parameter map by reference, so the old map is no longer reachable through
	 * this task.
	 */
	public void setmURPTaskParam(Map mURPTaskParam) {
		this.mURPTaskParam = mURPTaskParam;
	}
}
