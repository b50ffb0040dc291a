// Stand-in for the game engine org.anddev.andengine, which no registry serves: written from the game's calls, with no renderer.
package org.anddev.andengine.opengl.texture.region;

import android.content.Context;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

import org.anddev.andengine.opengl.texture.BuildableTexture;

/** Makes regions of a texture the size of images in the assets, under the asset base path. */
public class TextureRegionFactory {
    private static String sAssetBasePath = "";

    public static void setAssetBasePath(final String pAssetBasePath) {
        sAssetBasePath = pAssetBasePath;
    }

    public static TextureRegion createFromAsset(final BuildableTexture pTexture, final Context pContext, final String pAssetPath) {
        final BitmapFactory.Options size = readSize(pContext, pAssetPath);
        return new TextureRegion(pTexture, size.outWidth, size.outHeight);
    }

    public static TiledTextureRegion createTiledFromAsset(final BuildableTexture pTexture, final Context pContext, final String pAssetPath, final int pTileColumns, final int pTileRows) {
        final BitmapFactory.Options size = readSize(pContext, pAssetPath);
        return new TiledTextureRegion(pTexture, size.outWidth, size.outHeight, pTileColumns, pTileRows);
    }

    private static BitmapFactory.Options readSize(final Context pContext, final String pAssetPath) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        try (InputStream in = pContext.getAssets().open(sAssetBasePath + pAssetPath)) {
            BitmapFactory.decodeStream(in, null, options);
        } catch (final IOException e) {
            throw new IllegalArgumentException("Failed loading asset: " + sAssetBasePath + pAssetPath, e);
        }
        return options;
    }
}
