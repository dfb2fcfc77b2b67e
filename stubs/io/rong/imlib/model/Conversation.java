// Stand-in for RongCloud IM's conversation model (io.rong.imlib.model.Conversation), which no registry serves.
package io.rong.imlib.model;

public class Conversation {
	public enum ConversationType {
		PRIVATE
	}
}
