// Stand-in for RongCloud IM's image button of the input panel (io.rong.imkit.widget.provider.ImageInputProvider), which no registry serves.
package io.rong.imkit.widget.provider;

import io.rong.imkit.RongContext;

public class ImageInputProvider extends InputProvider.ExtendProvider {
	public ImageInputProvider(RongContext context) {
		super(context);
	}
}
