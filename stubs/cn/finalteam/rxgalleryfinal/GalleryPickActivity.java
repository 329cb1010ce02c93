// Stand-in for RxGalleryFinal (not served): opens the system picker (ACTION_GET_CONTENT) and hands the picked
// pictures, as readable files, to the subscriber of the pending RxGalleryFinal request.
package cn.finalteam.rxgalleryfinal;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.text.TextUtils;
import android.util.Log;

import cn.finalteam.rxgalleryfinal.bean.MediaBean;
import cn.finalteam.rxgalleryfinal.rxbus.event.ImageMultipleResultEvent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * RxGalleryFinal shows its own media grid; this stub instead hands picking to whatever app answers
 * ACTION_GET_CONTENT, and cuts the result down to the limit afterwards.
 */
public class GalleryPickActivity extends Activity {

    private static final String TAG = "RxGalleryFinal";
    private static final int REQUEST_PICK = 1;

    private RxGalleryFinal mRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mRequest = RxGalleryFinal.sPending;
        if (mRequest == null) {
            finish();
            return;
        }
        if (savedInstanceState == null) {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType(mRequest.mMimeType);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            if (mRequest.mMultiple && mRequest.mMaxSize > 1) {
                intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
            }
            try {
                startActivityForResult(intent, REQUEST_PICK);
            } catch (ActivityNotFoundException e) {
                Log.w(TAG, "no picker", e);
                finishRequest();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_PICK) {
            super.onActivityResult(requestCode, resultCode, data);
            return;
        }
        // 取消选择时不回调
        if (resultCode == RESULT_OK && data != null) {
            int max = mRequest.mMultiple ? mRequest.mMaxSize : 1;
            ArrayList<MediaBean> result = new ArrayList<MediaBean>();
            for (Uri uri : pickedUris(data)) {
                if (result.size() >= max) {
                    break;
                }
                MediaBean bean = toMediaBean(uri);
                if (bean != null) {
                    result.add(bean);
                }
            }
            if (mRequest.mSubscriber != null) {
                mRequest.mSubscriber.deliver(new ImageMultipleResultEvent(result));
            }
        }
        finishRequest();
    }

    private void finishRequest() {
        if (RxGalleryFinal.sPending == mRequest) {
            RxGalleryFinal.sPending = null;
        }
        finish();
    }

    private List<Uri> pickedUris(Intent data) {
        List<Uri> uris = new ArrayList<Uri>();
        ClipData clip = data.getClipData();
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount(); i++) {
                if (clip.getItemAt(i).getUri() != null) {
                    uris.add(clip.getItemAt(i).getUri());
                }
            }
        }
        if (uris.isEmpty() && data.getData() != null) {
            uris.add(data.getData());
        }
        return uris;
    }

    private MediaBean toMediaBean(Uri uri) {
        String path = null;
        String title = null;
        if ("file".equals(uri.getScheme())) {
            path = uri.getPath();
        } else {
            title = queryString(uri, OpenableColumns.DISPLAY_NAME);
            String dataPath = queryString(uri, MediaStore.MediaColumns.DATA);
            if (!TextUtils.isEmpty(dataPath) && new File(dataPath).canRead()) {
                path = dataPath;
            } else {
                path = copyToCache(uri, title);
            }
        }
        if (path == null || !new File(path).canRead()) {
            Log.w(TAG, "cannot read " + uri);
            return null;
        }
        if (TextUtils.isEmpty(title)) {
            title = new File(path).getName();
        }
        // Only title and path are filled; the library reads its MediaBean from MediaStore with id,
        // mime type, size and dimensions as well.
        MediaBean bean = new MediaBean();
        // An empty title marks the callers' "add" cell, so a picture always gets one.
        bean.setTitle(TextUtils.isEmpty(title) ? "image" : title);
        bean.setOriginalPath(path);
        return bean;
    }

    private String queryString(Uri uri, String column) {
        Cursor cursor = null;
        try {
            cursor = getContentResolver().query(uri, new String[]{column}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(column);
                if (index >= 0) {
                    return cursor.getString(index);
                }
            }
        } catch (Exception e) {
            // The provider lacks this column.
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * Copies the picture into the cache dir. The name follows the Uri, so picking the same
     * picture twice gives the same path.
     */
    private String copyToCache(Uri uri, String displayName) {
        File dir = new File(getCacheDir(), "rxgallery");
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return null;
        }
        String name = TextUtils.isEmpty(displayName) ? "image.jpg" : displayName.replace('/', '_');
        File target = new File(dir, Integer.toHexString(uri.toString().hashCode()) + "_" + name);
        InputStream in = null;
        OutputStream out = null;
        try {
            in = getContentResolver().openInputStream(uri);
            if (in == null) {
                return null;
            }
            out = new FileOutputStream(target);
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            return target.getAbsolutePath();
        } catch (IOException e) {
            Log.w(TAG, "copy failed: " + uri, e);
            return null;
        } finally {
            closeQuietly(in);
            closeQuietly(out);
        }
    }

    private static void closeQuietly(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                // nothing to do
            }
        }
    }
}
