package com.mivorio.dev121673.app120885;

import android.content.Intent;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;

/**
 * The host's part: the manifest targets SDK 20, where a device takes the implicit service
 * intents the screens start and bind by action. Robolectric refuses them whatever the target.
 */
@Implements(className = ShadowContextImpl.CLASS_NAME, isInAndroidSdk = false)
public class ImplicitServiceContext extends ShadowContextImpl {

	@Override
	protected void validateServiceIntent(Intent service) {
		if (service.getComponent() == null && service.getPackage() == null
				&& RuntimeEnvironment.getApplication().getPackageManager().resolveService(service, 0) == null) {
			super.validateServiceIntent(service);
		}
	}
}
