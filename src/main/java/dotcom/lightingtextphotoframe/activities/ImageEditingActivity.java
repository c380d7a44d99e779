/*
 * Runs a photo-frame editor: the user picks a photo from the camera or the gallery, and it shows
 * under a frame drawable chosen by the launching intent. Tool buttons then open one of three
 * panels (effects, stickers, brightness) or a separate text screen. Stickers and text come back as
 * overlay views stacked in stickerLayer and tracked in layerViews, with the active sticker and the
 * active text held in fields so that selecting another one takes the previous one out of edit
 * mode. Effects and brightness both work on one 4x5 color matrix shared with EffectFilters. Saving
 * draws mainFrame into a bitmap, writes it as a JPEG under the app folder, publishes it through
 * the static lastBitmap and savedPath fields and finishes with RESULT_OK.
 */
package dotcom.lightingtextphotoframe.activities;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrixColorFilter;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import dotcom.lightingtextphotoframe.R;
import dotcom.lightingtextphotoframe.application.ApplicationModel;
import dotcom.lightingtextphotoframe.utility.HorizontalListView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;

import unnamed.ActivityPermissions;
import unnamed.GestureTouchListener;
import unnamed.EditClearListener;
import unnamed.EffectFilters;
import unnamed.EffectListAdapter;
import unnamed.StickerListAdapter;
import unnamed.EffectItem;
import unnamed.TextOverlayView;
import unnamed.StickerOverlayView;
import unnamed.AppData;
import unnamed.PermissionChecker;
import unnamed.ImageLoader;

public class ImageEditingActivity extends BaseAdActivity implements View.OnClickListener {
    /**
     * Extras of the launching intent; only "FrmID" is read from them.
     */
    Bundle extras;
    ImageView photoView, frameView, effectButton, stickerButton, brightnessButton, textButton, saveButton, galleryButton;
    HorizontalListView effectList, stickerList;
    ArrayList<EffectItem> effectItems;
    /**
     * Selects a branch in applyEffect. The start value 20 means no effect has been chosen, so
     * applyEffect does nothing. Being static, the value outlives this activity instance.
     */
    public static int effectIndex = 20;
    /**
     * Static, so other screens can read the captured composite after this one finishes; saveEdits
     * assigns it.
     */
    public static Bitmap lastBitmap;
    /**
     * Absolute path of the last JPEG written by saveBitmapToStorage; also the path passed to the
     * media scanner.
     */
    public static String savedPath;
    RelativeLayout mainFrame;
    /**
     * Drawable resource id of the frame, read from the "FrmID" extra.
     */
    private int frameId;
    /**
     * For a camera shot, "file:/" plus the temp file's absolute path, set by createImageFile; for
     * a gallery pick, the path resolved from the picked Uri.
     */
    private String imageUri;
    private boolean loadingFlag = true;
    /**
     * Gate for every tool button and for save; only loadImage sets it to true.
     */
    private boolean imageSelected = false;
    /**
     * A 4x5 ColorMatrix with rows R, G, B, A. The first four columns scale channels and the fifth
     * adds an offset on a 0-255 scale, so this identity start leaves colors unchanged. initViews
     * hands this same array to EffectFilters, and applyBrightness writes offsets at indexes 4, 9
     * and 14.
     */
    public float[] colorMatrix = new float[]{
            1.0f, 0.0f, 0.0f, 0.0f, 0.0f,
            0.0f, 1.0f, 0.0f, 0.0f, 0.0f,
            0.0f, 0.0f, 1.0f, 0.0f, 0.0f,
            0.0f, 0.0f, 0.0f, 1.0f, 0.0f
    };

    private static final String TAG = "ImageEditingActivity";
    /**
     * Takes the active sticker and the active text out of edit mode. Either may still be null
     * before the first overlay of its kind exists. Runs on touches on the photo and frame, before
     * each panel toggle, before saving and on resume.
     */
    EditClearListener editClearListener = new EditClearListener() {
        @Override
        public void clear() {
            if (activeSticker != null) activeSticker.setInEdit(false);
            if (activeText != null) activeText.setInEdit(false);
        }
    };
    private EffectListAdapter effectAdapter;
    /**
     * Sticker drawable ids in list order; a tap at position p adds an overlay for
     * stickerResIds.get(p).
     */
    ArrayList<Integer> stickerResIds;
    /**
     * Container that holds every sticker and text overlay; removal callbacks take views back out
     * of it.
     */
    private FrameLayout stickerLayer;
    private StickerListAdapter stickerAdapter;
    private int selectedStickerRes;
    /**
     * The sticker currently in edit mode; null until the first sticker is added.
     */
    private StickerOverlayView activeSticker;
    /**
     * Overlays in the order added, with bringToFront moving an entry to the end. The remove
     * callbacks drop entries, so the list tracks the overlays still in stickerLayer.
     */
    private ArrayList<View> layerViews;
    private LinearLayout brightnessBar;
    private DiscreteSeekBar brightnessSeekBar;
    private LinearLayout editBar;
    /**
     * The text overlay currently in edit mode; null until the first text result arrives.
     */
    private TextOverlayView activeText;

    /**
     * The launching intent must carry extras with "FrmID". getExtras returns null when there are
     * none, and getInt returns 0 for a missing key, which initViews would then use as a drawable
     * id.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_img_editing);
        extras = getIntent().getExtras();
        frameId = extras.getInt("FrmID");
        if (savedInstanceState != null) imageUri = savedInstanceState.getString("imageUri");
        initViews();
        loadBannerAd();
        loadInterstitialAd();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The camera may outlive this instance; its photo is read back from this path.
        outState.putString("imageUri", imageUri);
    }

    private boolean textPanelClosed = true;

    private void initViews() {
        // structural views
        mainFrame = (RelativeLayout) findViewById(R.id.main_frm);
        frameView = (ImageView) findViewById(R.id.iv_frm);
        // frameId must name a real drawable; getDrawable throws Resources.NotFoundException
        // otherwise, for example for the 0 that a missing extra yields.
        frameView.setImageDrawable(getResources().getDrawable(frameId));
        galleryButton = (ImageView) findViewById(R.id.iv_gallery);
        galleryButton.setOnClickListener(this);
        // edit views
        photoView = (ImageView) findViewById(R.id.iv_img1);
        // The gesture listener gets editClearListener so that touching the photo deselects
        // overlays; loadImage installs a new one after each photo is loaded.
        photoView.setOnTouchListener(new GestureTouchListener(editClearListener));//for deselect edit
        // Returning false leaves the touch unconsumed, so the frame's own touch handling still
        // runs after overlays are deselected.
        frameView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                editClearListener.clear();
                return false;
            }
        });
        effectButton = (ImageView) findViewById(R.id.iv_effect);
        effectButton.setOnClickListener(this);
        effectList = (HorizontalListView) findViewById(R.id.hvEffect);
        setupEffectList();
        // Assigns the reference, not a copy: EffectFilters and this activity now share one array.
        // This must happen before any brightness change, because applyBrightness writes into
        // EffectFilters.colorMatrix.
        EffectFilters.colorMatrix = colorMatrix;
        // Must exist before the first sticker tap or text result, since both add to it.
        layerViews = new ArrayList<>();
        stickerButton = (ImageView) findViewById(R.id.iv_sticker);
        stickerButton.setOnClickListener(this);
        stickerLayer = (FrameLayout) findViewById(R.id.fl_Sticker);
        stickerList = (HorizontalListView) findViewById(R.id.grid_Sticker);
        // setupStickerList needs stickerLayer, found just above, because its tap handler adds
        // views to it.
        setupStickerList();
        brightnessButton = (ImageView) findViewById(R.id.iv_brightness);
        brightnessButton.setOnClickListener(this);
        editBar = (LinearLayout) findViewById(R.id.ll_Edit_bar);
        brightnessBar = (LinearLayout) findViewById(R.id.ll_brightness);
        brightnessSeekBar = (DiscreteSeekBar) findViewById(R.id.sb_Bright);
        setupBrightnessSeekBar();
        textButton = (ImageView) findViewById(R.id.iv_text);
        textButton.setOnClickListener(this);
        // save
        saveButton = (ImageView) findViewById(R.id.ivSave);
        saveButton.setOnClickListener(this);
    }

    /**
     * The sticker, brightness and effect buttons each toggle their own panel and close the other
     * two, so these buttons leave at most one panel showing. The flags mirror visibility, with
     * true meaning hidden. Every tool first clears edit mode and, until a photo is loaded, only
     * shows a toast.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_gallery:
                showPhotoSourceDialog();
                break;
            case R.id.iv_text:
                // The text tool closes all three panels instead of toggling one, because the text
                // is edited on a separate screen.
                if (imageSelected) {

                    editClearListener.clear();
                    stickerList.setVisibility(View.GONE);
                    brightnessBar.setVisibility(View.GONE);
                    effectList.setVisibility(View.GONE);
                    stickerPanelClosed = effectPanelClosed = brightnessPanelClosed = true;
                    // Request code 7 is matched in onActivityResult, which builds a text overlay
                    // from AddTextActivity.textBitmap.
                    startActivityForResult(new Intent(ImageEditingActivity.this, AddTextActivity.class), 7);

                } else {
                    Toast.makeText(ImageEditingActivity.this, "Select Photo.......", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.iv_sticker:
                if (imageSelected) {
                    editClearListener.clear();
                    if (stickerPanelClosed) {
                        stickerList.setVisibility(View.VISIBLE);
                        stickerPanelClosed = false;
                    } else {
                        stickerList.setVisibility(View.GONE);
                        stickerPanelClosed = true;
                    }
                    effectList.setVisibility(View.GONE);
                    effectPanelClosed = true;
                    brightnessBar.setVisibility(View.GONE);
                    brightnessPanelClosed = true;
                } else {
                    Toast.makeText(ImageEditingActivity.this, "Select Photo.......", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.iv_brightness:
                if (imageSelected) {
                    editClearListener.clear();
                    if (brightnessPanelClosed) {
                        brightnessBar.setVisibility(View.VISIBLE);
                        brightnessPanelClosed = false;
                    } else {
                        brightnessBar.setVisibility(View.GONE);
                        brightnessPanelClosed = true;
                    }
                    effectList.setVisibility(View.GONE);
                    effectPanelClosed = true;
                    stickerList.setVisibility(View.GONE);
                    stickerPanelClosed = true;
                } else {
                    Toast.makeText(ImageEditingActivity.this, "Select Photo.......", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.iv_effect:
                if (imageSelected) {
                    editClearListener.clear();
                    if (effectPanelClosed) {
                        effectList.setVisibility(View.VISIBLE);
                        effectPanelClosed = false;
                    } else {
                        effectList.setVisibility(View.GONE);
                        effectPanelClosed = true;
                    }
                    stickerList.setVisibility(View.GONE);
                    stickerPanelClosed = true;
                    brightnessBar.setVisibility(View.GONE);
                    brightnessPanelClosed = true;
                } else {
                    Toast.makeText(ImageEditingActivity.this, "Select Photo.......", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.ivSave:
                // Edit mode is cleared and all panels are hidden before saveEdits draws mainFrame,
                // so the capture is taken with overlays out of edit mode.
                editClearListener.clear();
                brightnessBar.setVisibility(View.GONE);
                stickerList.setVisibility(View.GONE);
                effectList.setVisibility(View.GONE);
                stickerPanelClosed = effectPanelClosed = brightnessPanelClosed = true;
                if (imageSelected) {
                    // From Android 6.0 (M) storage writes need a runtime grant; below that the
                    // install-time grant is enough and saving goes ahead. Without the grant this
                    // call only sends the request with code 5 and returns without saving.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                            saveEdits();
                        } else {
                            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 5);
                            }
                        }
                    } else {
                        saveEdits();
                    }
                } else {
                    Toast.makeText(ImageEditingActivity.this, "Image is not selected ", Toast.LENGTH_LONG).show();
                }
                break;
        }
    }

    //  photos codes

    private void showPhotoSourceDialog() {
        // Choices are matched by their label text below, so a changed label must also change its
        // equals check.
        final CharSequence[] options = {"Take Photo", "Choose from Gallery", "Cancel"};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Add Photo!");
        builder.setItems(options, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, int item) {
                if (options[item].equals("Take Photo")) {
                    // The camera needs CAMERA plus WRITE_EXTERNAL_STORAGE, because the shot is
                    // written to a file on external storage. It opens only if
                    // checkCameraPermissions found nothing missing.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (checkCameraPermissions()) {
                            openCamera();
                        }
                    } else {
                        openCamera();
                    }

                } else if (options[item].equals("Choose from Gallery")) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        // Without read access the request goes out with code 5, the same code the
                        // save path uses, and no picker opens in this call.
                        if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                            openGallery();
                        } else {
                            if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                                requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 5);
                            }
                        }
                    } else {
                        openGallery();
                    }

                } else if (options[item].equals("Cancel")) {
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }

    /**
     * Returns true only when both permissions are already granted. Example: camera granted and
     * storage denied gives a list holding only WRITE_EXTERNAL_STORAGE, which is requested with
     * code 4, and the method returns false.
     */
    private boolean checkCameraPermissions() {
        // Manifest.permission.CAMERA permission
        int permission_camera = PermissionChecker.check(this, Manifest.permission.CAMERA);
        // Manifest.permission.WRITE_EXTERNAL_STORAGE permission
        int permission_external_storage = PermissionChecker.check(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        List<String> listPermissionsNeeded = new ArrayList<>();
        if (permission_external_storage != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (permission_camera != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.CAMERA);
        }
        // request whatever is missing; otherwise the camera can be opened
        if (!listPermissionsNeeded.isEmpty()) {
            ActivityPermissions.request(this, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), 4);
            return false;
        } else return true;
    }

    /**
     * The camera starts only if some app handles ACTION_IMAGE_CAPTURE and the target file was
     * created; otherwise nothing happens, and an IOException is only logged. The camera writes to
     * the EXTRA_OUTPUT file, so case 1 reads imageUri instead of the result intent.
     */
    private void openCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (intent.resolveActivity(getPackageManager()) != null) {
            File imgFile = null;
            try {
                imgFile = createImageFile();
            } catch (IOException e) {
                Log.e(TAG, "opencamera: ", e);
            }

            if (imgFile != null) {
                // The authority must match a FileProvider declared in the manifest as the package
                // name plus ".provider". getUriForFile throws IllegalArgumentException for a file
                // outside that provider's configured paths.
                Uri out_file_URI = FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".provider", imgFile);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, out_file_URI);
                startActivityForResult(intent, 1);
            }
        }
    }

    /**
     * The picked image's content Uri comes back in data under request code 2.
     */
    private void openGallery() {
        Intent galleryIntent = new Intent(Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(galleryIntent, 2);
    }

    private File createImageFile() throws IOException {
        String timeStamp = "JPEG_" + new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + "_";
        File storageDir = Environment.getExternalStorageDirectory();
        storageDir = new File(storageDir.getAbsolutePath() + "/" + AppData.folderName + "/Camera");
        storageDir.mkdirs();
        File image = File.createTempFile(timeStamp, ".jpg", storageDir);
        imageUri = "file:/" + image.getAbsolutePath();
        return image;
    }


    /**
     * Hands urlPath to ImageLoader for photoView, then sets imageSelected, which unlocks the tool
     * buttons and save.
     */
    void loadImage(String urlPath) {
        ImageLoader.with(this)
                .load(urlPath)
                .configure()
                .placeholder()
                .into(photoView);

        photoView.setOnTouchListener(new GestureTouchListener(editClearListener));//for deselect edit
        imageSelected = true;
    }

    // photo and result
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK results are handled; a cancelled camera, picker or text screen leaves
        // everything as it was. Request 101 is not started in this class, but if it arrives it
        // also finishes this screen with RESULT_OK.
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK)
            switch (requestCode) {
                case 101: {
                    this.setResult(RESULT_OK);
                    finish();
                }
                break;
                case 1: {
                    // Relies on imageUri set by createImageFile before the camera started, and
                    // kept in the saved state if this screen was recreated; the captured photo
                    // is read from that file.
                    loadImage(imageUri.replace("file:/", ""));
                }
                break;
                case 2: {
                    showInterstitialAd();
                    // Treats data as non-null on RESULT_OK. Any "file:/" prefix in the resolved
                    // path is stripped before loading, as for the camera path.
                    imageUri = AppData.getPathFromUri(this, data.getData());
                    loadImage(imageUri.replace("file:/", ""));
                }
                break;
                case 7: {// text edit result
                    // The text image comes from the static AddTextActivity.textBitmap, which is
                    // read here rather than from the result intent.
                    final TextOverlayView textView = new TextOverlayView(this);
                    textView.setBitmap(AddTextActivity.textBitmap);
                    // Fill-parent size with center gravity makes the overlay cover the whole
                    // sticker layer.
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT, Gravity.CENTER);
                    stickerLayer.addView(textView, params);
                    layerViews.add(textView);
                    textView.setInEdit(true);
                    // setActiveText takes the previous text overlay out of edit mode and keeps
                    // this new one in edit mode.
                    setActiveText(textView);
                    textView.setOperationListener(new TextOverlayView.TextOverlayListener() {
                        @Override
                        public void remove() {
                            layerViews.remove(textView);
                            stickerLayer.removeView(textView);
                        }

                        @Override
                        public void select(TextOverlayView view) {
                            // Relies on activeText being non-null, which holds because
                            // setActiveText ran for this overlay before the listener was attached.
                            activeText.setInEdit(false);
                            activeText = view;
                            activeText.setInEdit(true);
                        }

                        @Override
                        public void bringToFront(TextOverlayView view) {
                            // Moves the view to the end of layerViews. Only the list order
                            // changes; the child order in stickerLayer is not touched here.
                            // Example: with [a, b, c], a is at index 0; removing it gives [b, c]
                            // and adding it gives [b, c, a]. For c at index 2 the method returns
                            // early.
                            int index = layerViews.indexOf(view);
                            if (index == layerViews.size() - 1) return;
                            layerViews.add(layerViews.remove(index));
                        }
                    });

                }
                break;
            }
    }

    ////////
    ////    for effect list..............
    //////

    private void setupEffectList() {
        // A tap at position p sets effectIndex to p for p from 0 to 18, then applyEffect runs; any
        // other position keeps the current index and reapplies it. The list built here has 18
        // entries (positions 0 to 17). Their order must match the branch order in applyEffect: for
        // example, position 2 is the sepia entry and index 2 calls applySepia.
        buildEffectItems();
        effectAdapter = new EffectListAdapter(this, effectItems);
        effectList.setAdapter(effectAdapter);
        effectList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position == 0) {
                    effectIndex = 0;
                } else if (position == 1) {
                    effectIndex = 1;
                } else if (position == 2) {
                    effectIndex = 2;
                } else if (position == 3) {
                    effectIndex = 3;
                } else if (position == 4) {
                    effectIndex = 4;
                } else if (position == 5) {
                    effectIndex = 5;
                } else if (position == 6) {
                    effectIndex = 6;
                } else if (position == 7) {
                    effectIndex = 7;
                } else if (position == 8) {
                    effectIndex = 8;
                } else if (position == 9) {
                    effectIndex = 9;
                } else if (position == 10) {
                    effectIndex = 10;
                } else if (position == 11) {
                    effectIndex = 11;
                } else if (position == 12) {
                    effectIndex = 12;
                } else if (position == 13) {
                    effectIndex = 13;
                } else if (position == 14) {
                    effectIndex = 14;
                } else if (position == 15) {
                    effectIndex = 15;
                } else if (position == 16) {
                    effectIndex = 16;
                } else if (position == 17) {
                    effectIndex = 17;
                } else if (position == 18) {
                    effectIndex = 18;
                }
                applyEffect();
            }
        });

        effectList.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Every entry shares one thumbnail drawable and differs only in its label string.
     */
    private void buildEffectItems() {
        effectItems = new ArrayList<>();
        effectItems.add(new EffectItem(getResources().getString(R.string.original), R.drawable.effect_thumb));
        effectItems.add(new EffectItem(getResources().getString(R.string.grey), R.drawable.effect_thumb));
        effectItems.add(new EffectItem(getResources().getString(R.string.sepia), R.drawable.effect_thumb));
        effectItems.add(new EffectItem(getResources().getString(R.string.bloom), R.drawable.effect_thumb));
        effectItems.add(new EffectItem(getResources().getString(R.string.akkao), R.drawable.effect_thumb));
        effectItems.add(new EffectItem(getResources().getString(R.string.old), R.drawable.effect_thumb));
        effectItems.add(new EffectItem(getResources().getString(R.string.moon), R.drawable.effect_thumb));
        effectItems.add(new EffectItem(getResources().getString(R.string.night), R.drawable.effect_thumb));
        effectItems.add(new EffectItem(getResources().getString(R.string.gold), R.drawable.effect_thumb));
        effectItems.add(new EffectItem(getResources().getString(R.string.blue), R.drawable.effect_thumb));
        effectItems.add(new EffectItem(getResources().getString(R.string.charm), R.drawable.effect_thumb));
        effectItems.add(new EffectItem(getResources().getString(R.string.happy), R.drawable.effect_thumb));
        effectItems.add(new EffectItem(getResources().getString(R.string.candy), R.drawable.effect_thumb));
        effectItems.add(new EffectItem(getResources().getString(R.string.smoky), R.drawable.effect_thumb));
        effectItems.add(new EffectItem(getResources().getString(R.string.green), R.drawable.effect_thumb));
        effectItems.add(new EffectItem(getResources().getString(R.string.toon), R.drawable.effect_thumb));
        effectItems.add(new EffectItem(getResources().getString(R.string.moonrise), R.drawable.effect_thumb));
        effectItems.add(new EffectItem(getResources().getString(R.string.midnight), R.drawable.effect_thumb));
    }

    /**
     * Dispatches effectIndex to one EffectFilters call on photoView. Neither 20, the start value,
     * nor any index outside 0 to 18 changes anything.
     */
    public void applyEffect() {
        if (effectIndex == 20) {

        } else if (effectIndex == 0) {
            EffectFilters.applyOriginal(photoView);
        } else if (effectIndex == 1) {
            EffectFilters.applyGrey(photoView);
        } else if (effectIndex == 2) {
            EffectFilters.applySepia(photoView);
        } else if (effectIndex == 3) {
            EffectFilters.applyBloom(photoView);
        } else if (effectIndex == 4) {
            EffectFilters.applyAkkao(photoView);
        } else if (effectIndex == 5) {
            EffectFilters.applyOld(photoView);
        } else if (effectIndex == 6) {
            EffectFilters.applyMoon(photoView);
        } else if (effectIndex == 7) {
            EffectFilters.applyNight(photoView);
        } else if (effectIndex == 8) {
            EffectFilters.applyGold(photoView);
        } else if (effectIndex == 9) {
            EffectFilters.applyBlue(photoView);
        } else if (effectIndex == 10) {
            EffectFilters.applyCharm(photoView);
        } else if (effectIndex == 11) {
            EffectFilters.applyHappy(photoView);
        } else if (effectIndex == 12) {
            EffectFilters.applyCandy(photoView);
        } else if (effectIndex == 13) {
            EffectFilters.applySmoky(photoView);
        } else if (effectIndex == 14) {
            EffectFilters.applyGreen(photoView);
        } else if (effectIndex == 15) {
            EffectFilters.applyToon(photoView);
        } else if (effectIndex == 16) {
            EffectFilters.applyMoonrise(photoView);
        } else if (effectIndex == 17) {
            EffectFilters.applyMidnight(photoView);
        } else if (effectIndex == 18) {
            EffectFilters.applyExtraFilter(photoView);
        }
    }

    ////////
    ////    for sticker list..............
    //////
    private boolean effectPanelClosed = true;

    /**
     * Each tap creates a new sticker overlay for the tapped resource and wires its callbacks to
     * layerViews and activeSticker. It then adds the sticker to stickerLayer, makes it the active
     * sticker and closes the panel. Tapping the same item again adds another, separate overlay.
     */
    private void setupStickerList() {
        buildStickerIds();
        // This is the same view that initViews already stored in stickerList.
        stickerList = (HorizontalListView) findViewById(R.id.grid_Sticker);
        stickerAdapter = new StickerListAdapter(this, stickerResIds);
        stickerList.setAdapter(stickerAdapter);
        stickerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                final StickerOverlayView sticker = new StickerOverlayView(ImageEditingActivity.this);
                selectedStickerRes = stickerResIds.get(position);
                sticker.setImageResource(selectedStickerRes);

                sticker.setOperationListener(new StickerOverlayView.StickerOverlayListener() {
                    @Override
                    public void remove() {
                        layerViews.remove(sticker);
                        stickerLayer.removeView(sticker);
                    }

                    @Override
                    public void select(StickerOverlayView view) {
                        // Relies on activeSticker being non-null; setActiveSticker set it when
                        // this sticker was added.
                        activeSticker.setInEdit(false);
                        activeSticker = view;
                        activeSticker.setInEdit(true);
                    }

                    @Override
                    public void bringToFront(StickerOverlayView view) {
                        int index = layerViews.indexOf(view);
                        if (index == layerViews.size() - 1) return;
                        layerViews.add(layerViews.remove(index));
                    }
                });
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT, Gravity.CENTER);
                // addView(sticker, params) below replaces these 200x200 params with the
                // fill-parent params, so the sticker view spans the whole layer.
                FrameLayout.LayoutParams params2 = new FrameLayout.LayoutParams(200, 200, Gravity.CENTER);
                sticker.setLayoutParams(params2);
                stickerLayer.addView(sticker, params);
                layerViews.add(sticker);
                setActiveSticker(sticker);
                stickerList.setVisibility(View.GONE);
                // Closing the panel after a pick means the user reopens it with the sticker button
                // to add another sticker.
                stickerPanelClosed = true;
            }
        });
    }

    /**
     * The add order fixes the list positions: position 0 is s1 and position 14 is s15.
     */
    private void buildStickerIds() {
        stickerResIds = new ArrayList<>();
        stickerResIds.add(R.mipmap.s1);
        stickerResIds.add(R.mipmap.s2);
        stickerResIds.add(R.mipmap.s3);
        stickerResIds.add(R.mipmap.s4);
        stickerResIds.add(R.mipmap.s5);
        stickerResIds.add(R.mipmap.s6);
        stickerResIds.add(R.mipmap.s7);
        stickerResIds.add(R.mipmap.s8);
        stickerResIds.add(R.mipmap.s9);
        stickerResIds.add(R.mipmap.s10);
        stickerResIds.add(R.mipmap.s11);
        stickerResIds.add(R.mipmap.s12);
        stickerResIds.add(R.mipmap.s13);
        stickerResIds.add(R.mipmap.s14);
        stickerResIds.add(R.mipmap.s15);
    }

    /**
     * Takes the previous sticker out of edit mode before marking view as in edit. view must be
     * non-null.
     */
    private void setActiveSticker(StickerOverlayView view) {
        if (activeSticker != null) {
            activeSticker.setInEdit(false);
        }
        activeSticker = view;
        activeSticker.setInEdit(true);
    }

    ////////
    ////    for brightness....................
    //////
    private boolean stickerPanelClosed = true;
    private boolean brightnessPanelClosed = true;

    /**
     * The seek value v and the stored brightness convert as brightness = (v - 5) * 20 and v = 5 +
     * brightness / 20, so v = 8 is stored as 60 and restored as 8. A stored 0, which is v = 5,
     * skips setProgress and leaves the bar at its layout default. ApplicationModel.save runs only
     * when the user lifts their finger.
     */
    private void setupBrightnessSeekBar() {
        if (((ApplicationModel) getApplication()).brightness != 0) {
            brightnessSeekBar.setProgress(5 + (((ApplicationModel) getApplication()).brightness / 20));
        }
        brightnessSeekBar.setOnProgressChangeListener(new DiscreteSeekBar.OnProgressChangeListener() {

            @Override
            public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean b) {
                // Passes value + 100, and applyBrightness subtracts 100 again, so the color offset
                // equals v: v = 8 adds 8 to each of red, green and blue.
                applyBrightness(photoView, value + 100);
                ((ApplicationModel) getApplication()).brightness = (value - 5) * 20;
            }

            @Override
            public void onStartTrackingTouch(DiscreteSeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(DiscreteSeekBar seekBar) {
                ((ApplicationModel) getApplication()).save();
            }
        });
    }

    /**
     * Writes the offset into the fifth column of the R, G and B rows (indexes 4, 9 and 14) of the
     * shared matrix and leaves every other entry as it is. It then sets a new filter on imageView.
     * The array is shared with EffectFilters, so later filters built from it carry the same
     * offset.
     */
    private void applyBrightness(ImageView imageView, int brightness) {
        int offset = brightness - 100;
        EffectFilters.colorMatrix[4] = offset;
        EffectFilters.colorMatrix[9] = offset;
        EffectFilters.colorMatrix[14] = offset;
        imageView.setColorFilter(new ColorMatrixColorFilter(EffectFilters.colorMatrix));
    }

    // save edited pic
    private void saveEdits() {
        // lastBitmap is assigned before the write, so it holds the capture even when saving fails.
        // On failure a toast shows and the screen stays open; on success the interstitial shows,
        // RESULT_OK is set and the screen finishes.
        lastBitmap = captureView(mainFrame);
        if (!saveBitmapToStorage(lastBitmap)) {
            Toast.makeText(ImageEditingActivity.this, "Image is not saved", Toast.LENGTH_LONG).show();
            return;
        }
        showInterstitialAd();
        this.setResult(RESULT_OK);
        finish();
    }

    private Bitmap captureView(View view) {
        // The bitmap has mainFrame's current pixel size; createBitmap throws
        // IllegalArgumentException when the width or height is 0, as before layout. draw then
        // renders the view and its children into it.
        Bitmap returnedBitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(returnedBitmap);
        view.draw(canvas);
        return returnedBitmap;
    }


    /**
     * Writes a full-quality JPEG named from the current second under external storage in
     * AppData.folderName, so two saves within one second share a name and the second overwrites
     * the first. Returns false only when opening or writing the stream throws. The media scan
     * starts afterwards, and its outcome is only logged.
     */
    private boolean saveBitmapToStorage(Bitmap bitmapImage) {
        Log.v("TAG", "saveImageInCache is called");
        File directory = Environment.getExternalStorageDirectory();
        File folder = new File(directory.getAbsolutePath() + "/" + AppData.folderName);
        folder.mkdirs();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");
        String timeStamp = simpleDateFormat.format(new Date());
        File imageFile = new File(folder, timeStamp + ".jpg");
        imageFile.renameTo(imageFile);
        String fileUri = "file://" + directory.getAbsolutePath() + "/" + AppData.folderName + "/" + timeStamp + ".jpg";
        savedPath = directory.getAbsolutePath() + "/" + AppData.folderName + "/" + timeStamp + ".jpg";
        Log.d("cache uri=", fileUri);

        // try-with-resources closes the stream on success and when compress or flush throws.
        try (FileOutputStream fos = new FileOutputStream(imageFile)) {
            bitmapImage.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        // Asks the media scanner to index the new file so that gallery apps can list it.
        MediaScannerConnection.scanFile(ImageEditingActivity.this, new String[]{savedPath}, null, new MediaScannerConnection.OnScanCompletedListener() {
            public void onScanCompleted(String path, Uri uri) {
                Log.i("ExternalStorage", "Scanned " + path + ":");
                Log.i("ExternalStorage", "-> uri=" + uri);
            }
        });
        return true;
    }

    /**
     * Same rule as setActiveSticker: the previous text overlay leaves edit mode first, and view
     * must be non-null.
     */
    private void setActiveText(TextOverlayView view) {
        if (activeText != null) {
            activeText.setInEdit(false);
        }
        activeText = view;
        activeText.setInEdit(true);
    }

    /**
     * Android delivers onActivityResult before onResume, so a text overlay just added by request 7
     * is also taken out of edit mode here, along with any active sticker.
     */
    @Override
    protected void onResume() {
        super.onResume();
        editClearListener.clear();
    }
}
