/*
 * Robolectric calls this class's static method in place of ImageDecoder's file-descriptor nCreate.
 * It wraps the descriptor in a FileInputStream and passes it, with an 8 KB buffer, to
 * ShadowImageDecoder's stream-based nCreate, so images opened from files decode in host tests.
 */
package com.ZenviRex.app;

import android.graphics.ImageDecoder;

import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowImageDecoder;

/**
 * Host gap: on SDK 35 ImageDecoder opens a file (ImageView.setImageURI on file://) through a
 * native nCreate that Robolectric's legacy shadow lacks; hand the file's stream to the shadow's
 * stream decoder, which decodes it as on a device.
 */
@Implements(value = ImageDecoder.class, isInAndroidSdk = false)
public class FileImageDecoderShadow extends ShadowImageDecoder {

	@Implementation
	protected static ImageDecoder nCreate(FileDescriptor fd, long length, boolean preferAnimation,
			ImageDecoder.Source source) throws IOException {
		return ShadowImageDecoder.nCreate(new FileInputStream(fd), new byte[8192], preferAnimation, source);
	}
}
