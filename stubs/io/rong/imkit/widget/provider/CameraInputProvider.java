// Stand-in for RongCloud IM's camera button of the input panel (io.rong.imkit.widget.provider.CameraInputProvider), which no registry serves.
package io.rong.imkit.widget.provider;

import io.rong.imkit.RongContext;

public class CameraInputProvider extends InputProvider.ExtendProvider {
	public CameraInputProvider(RongContext context) {
		super(context);
	}
}
