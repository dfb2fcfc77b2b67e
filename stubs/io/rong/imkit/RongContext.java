// Stand-in for RongCloud IM's kit context (io.rong.imkit.RongContext), which no registry serves.
package io.rong.imkit;

public class RongContext {
	private static final RongContext instance = new RongContext();

	public static RongContext getInstance() {
		return instance;
	}
}
