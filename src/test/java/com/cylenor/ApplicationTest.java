/*
 * Robolectric test that checks two things: the application object built from the manifest is
 * com.cylenor.utils.Application, and ImageLoader has been initialised by the time the test runs.
 */
package com.cylenor;

import static org.junit.Assert.assertTrue;

import com.cylenor.utils.Application;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ApplicationTest {

	@Test
	public void theManifestsApplicationStartsWithItsImageLoader() {
		assertTrue(RuntimeEnvironment.getApplication() instanceof Application);
		assertTrue(ImageLoader.getInstance().isInited());
	}
}
