package org.velsalia.packet;

import java.io.Serializable;

/**
 * This class holds no fields; it only wraps the Type enum, which adds group and platform kinds to
 * the standard message types.
 */
@SuppressWarnings("serial")
public class Messages implements Serializable {
	
	/**
	 * The type of a message.
	 */
	public enum Type {
		/**
		 * An instant messaging message
		 */
		chat,
		/**
		 * A multi-user chat message
		 */
		groupchat,
		/**
		 * A message delivered to inbox
		 */
		headline,
		/**
		 * A normal message
		 */
		normal,
		/**
		 * An error message
		 */
		error,
		
		
		
		/**
		 * 用户状态
		 */
		state,
		/**
		 * 群列表
		 */
		grouplist,
		/**
		 * 普通群聊天消息
		 */
		groupnormal,
		/**
		 * 群状态
		 */
		groupstate,
		/**
		 * 群里最新消息条数
		 */
		groupmsgcount,
		/**
		 * 平台消息
		 */
		platform;
	}
}
