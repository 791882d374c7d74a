package com.lantalio.zhs;

import android.graphics.BitmapFactory;
import android.graphics.ImageDecoder;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowImageDecoder;
import org.robolectric.util.ReflectionHelpers.ClassParameter;
import org.robolectric.util.ReflectionHelpers;

/**
 * The device's part in showing an image file (ImageView.setImageURI): Robolectric's default
 * graphics mode has no ImageDecoder, so a file is decoded with BitmapFactory, which it has.
 * Registered in robolectric.properties.
 */
@Implements(ImageDecoder.class)
public class FileImages extends ShadowImageDecoder {
    @Implementation
    protected static Drawable decodeDrawable(ImageDecoder.Source source, ImageDecoder.OnHeaderDecodedListener listener) {
        Uri uri = source.getClass().getSimpleName().equals("ContentResolverSource") ? ReflectionHelpers.getField(source, "mUri") : null;
        if (uri == null || !"file".equals(uri.getScheme())) {
            return Shadow.directlyOn(ImageDecoder.class, "decodeDrawable", ClassParameter.from(ImageDecoder.Source.class, source),
                    ClassParameter.from(ImageDecoder.OnHeaderDecodedListener.class, listener));
        }
        return new BitmapDrawable(RuntimeEnvironment.getApplication().getResources(), BitmapFactory.decodeFile(uri.getPath()));
    }
}
