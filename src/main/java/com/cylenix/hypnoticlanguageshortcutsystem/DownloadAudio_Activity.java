/*
 * Lets the user download server-hosted mp3 audios, grouped into sections, to external storage, and
 * shows each section's progress and completion. On start it sends one authenticated GET through
 * Volley. The response fills one list per section plus a combined list. When the response reports
 * success, checkPermission leads to availableSpace once write access is held; it records free
 * space in MB and flags sections whose folders already hold as many files as they have links.
 * Tapping a section icon starts that section's AsyncTask, which sums the remote sizes, tests them
 * against the recorded space, streams each file into HLSS/<section> while publishing percent
 * progress, and leaves a shared int flag (1 done, 2 no space); on the UI thread it then saves key
 * "1" to "12" in AudioPref, swaps the icon and advances the combined bar. updateAudioStatus reads
 * those keys back in the next onCreate, and a side menu rebuilt on each tap of the menu icon leads
 * to the app's other screens.
 */
package com.cylenix.hypnoticlanguageshortcutsystem;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StatFs;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity's fields hold everything the sections share: the link lists, the per-section int
 * flags and the free-space figures. The click handlers, the Volley callback and the inner
 * AsyncTask classes all read and write them through the implicit reference each inner class keeps
 * to this activity.
 */
public class DownloadAudio_Activity extends Activity {

    ImageView okImageView; TextView textViewAbout_the_app,textViewDownloadAudio;
    /**
     * imageViewMenu is bound in onCreate and opens the menu; imageViewCross and scrollTextView are
     * bound from each new menu copy and close it.
     */
    ImageView imageViewMenu,imageViewCross;TextView scrollTextView;
    /**
     * Menu labels, rebound from the freshly inflated side menu on every open, so they always refer
     * to the copy currently attached.
     */
    TextView textView2, textView3, textView4, textView5, textView6, textFeedback;
    String status,statusAllAudio;
    /**
     * Opened on the MyPrefs file in onCreate; the editor is obtained at the same time.
     */
    SharedPreferences sharedpreferences;
    /**
     * Name of the preference file whose premium value decides whether the side menu shows
     * goPremiumImg. The download flags live in a separate file named AudioPref.
     */
    public static final String MyPREFERENCES = "MyPrefs" ;
    SharedPreferences.Editor editor;
    /**
     * The side menu view inflated most recently. The menu listener detaches this copy before
     * adding a new one, so at most one copy is attached through this field at a time.
     */
    View viewControl;
    LayoutInflater controlInflater = null;
    /**
     * Bound from each new menu copy. The fourth menu item forwards its tap here when its own
     * premium check does not read yes.
     */
    ImageView goPremiumImg;
    /**
     * Right-to-left popup animations loaded once in onCreate; every menu copy reuses these same
     * two objects for showing and hiding.
     */
    private Animation animInsShow, animInsHide;

    /**
     * Section icons in the same order as audio1 to audio12 and the AudioPref keys 1 to 12: All,
     * Before Start, Imagination, Need, Awareness, Linkage, Pseudo Logic, Negation, Assumptions,
     * Hypnotic Games, Premium, Others. A tap starts that section's download, and completion swaps
     * the image to right_profile.
     */
    ImageView allimageView1,beforeimageView1,imgimageView1,needimageView1,
            awareimageView1,linkimageView1,pseimageView1,negaimageView1,
            assimageView1,gamesimageView1,preimageView1,othimageView1;

    /**
     * Bars paired with the icons above in the same order. Although they are SeekBars, their values
     * come from the download tasks' progress updates, and for the All bar also from
     * updateAllAudioStatus.
     */
    SeekBar allimageView2,beforeimageView2,imgimageView2,needimageView2,
    awareimageView2,linkimageView2,pseimageView2,negaimageView2,
    assimageView2,gamesimageView2,preimageView2,othimageView2;

    /**
     * GET endpoint returning the audio links grouped by section; downloadAudios sends it once per
     * onCreate.
     */
    String url = "https://audio-api.example/hlss-app/restapi/get_audios";
    boolean seek = false;


    /**
     * Every link from every JSON group is appended here as well as to its section list, so its
     * size is the total link count. availableSpace compares the All folder's file count against
     * it, and a link listed twice counts twice.
     */
    ArrayList<String> allAudio = new ArrayList<>();
    /**
     * Links of the Before You Start group; DownloadFileFromURL2 writes them into HLSS/Before
     * Start.
     */
    ArrayList<String> beforeAudio = new ArrayList<>();
    /**
     * Filled from two JSON groups, Imaginations and then Imagination, so both end up in the single
     * Imagination folder under one numbering.
     */
    ArrayList<String> imaginationAudio = new ArrayList<>();
    /**
     * Links of the Need group, downloaded by DownloadFileFromURL4.
     */
    ArrayList<String> needAudio = new ArrayList<>();
    ArrayList<String> awarenessAudio = new ArrayList<>();
    ArrayList<String> linkageAudio = new ArrayList<>();
    ArrayList<String> pseudoAudio = new ArrayList<>();
    ArrayList<String> negationAudio = new ArrayList<>();
    ArrayList<String> assumptionsAudio = new ArrayList<>();
    /**
     * Links of the Hypnotic Games group, downloaded by DownloadFileFromURL10.
     */
    ArrayList<String> gamesAudio = new ArrayList<>();
    /**
     * Links of the Premium Upgrade group, downloaded by DownloadFileFromURL11 into the Premium
     * folder.
     */
    ArrayList<String> premiumAudio = new ArrayList<>();
    /**
     * Collects five JSON groups, Language Softeners, Anticipation Builders, Action Accelerators,
     * Hypnotic Judo and POCHV, in the order they are parsed, so their files share the Others
     * folder and one running numbering.
     */
    ArrayList<String> otherAudio = new ArrayList<>();
    ArrayList<String> idAllAudio = new ArrayList<>();
    ArrayList<String> nameAllAudio = new ArrayList<>();

    String idAudioAll = "";
    String nameAudioAll = "";

    /**
     * Dialog id handled by onCreateDialog; any other id yields no dialog.
     */
    public static final int progress_bar_type = 0;
    /**
     * Created and shown by onCreateDialog; the download tasks do not touch it and report progress
     * through the SeekBars.
     */
    private ProgressDialog pDialog;
    private Handler handler = new Handler();

    /**
     * Per-section status flags, audio1 for All through audio12 for Others: 0 means not known to be
     * downloaded, 1 downloaded, 2 the last attempt found too little space. updateAudioStatus and
     * availableSpace can raise them to 1; the tasks write them on background threads and
     * onPostExecute and the click handlers read them on the UI thread.
     */
    int audio1 = 0;
    int audio2 = 0;
    int audio3 = 0;
    int audio4 = 0;
    int audio5 = 0;
    int audio6 = 0;
    int audio7 = 0;
    int audio8 = 0;
    int audio9 = 0;
    int audio10 = 0;
    int audio11 = 0;
    int audio12 = 0;
    /**
     * Number of completed sections counted so far; updateAllAudioStatus adds one per call and
     * turns the count into a percentage of eleven.
     */
    float allAudioProgress = 0;

    /**
     * Free MB on the data directory with the fraction kept, set by availableSpace. Both figures
     * stay 0 until availableSpace runs, and until then a download attempt in sections 2 to 12 ends
     * with status 2.
     */
    double availableMBInternal = 0;
    /**
     * Free MB on the directory named by the EXTERNAL_STORAGE environment variable; the tasks'
     * second space test and their fallback write path both use that same directory.
     */
    double availableMBExternal = 0;

    /**
     * Binds views, restores saved status, starts the list request and wires every icon and bar
     * listener. With Volley's default delivery the response runs on the main thread only after
     * this method returns, so every listener is in place before the lists begin to fill.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download_audio);

        // The editor is created up front; download status is not kept in this file but in
        // AudioPref.
        sharedpreferences = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        editor = sharedpreferences.edit();

        // The cast only succeeds when the manifest's application class is AnalyticsApplication;
        // any other class throws ClassCastException here, before a single view is bound.
        AnalyticsApplication application = (AnalyticsApplication) getApplication();
        Tracker mTracker = application.getDefaultTracker();
        // One screen-view hit named Download Audio is sent each time this method runs.
        mTracker.setScreenName("Download Audio");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

        // Loaded before the menu listener is attached, because each menu open starts animInsShow
        // and each close starts animInsHide.
        animInsShow = AnimationUtils.loadAnimation(this, R.anim.popup_righttoleft_show);
        animInsHide = AnimationUtils.loadAnimation(this, R.anim.popup_righttoleft_hide);

        // In this layout imageView1 is the menu button; its listener is set just after the list
        // request is sent.
        imageViewMenu = (ImageView) findViewById(R.id.imageView1);

        // Sent before the section views are bound. The response path, through checkPermission and
        // availableSpace, touches only lists, flags, files and preferences, never views, so the
        // order causes no null view access.
        downloadAudios();

        imageViewMenu.setOnClickListener(new DrawerMenuListener());

        // Section icons; each gets a listener further down that starts its own section's task.
        allimageView1 = (ImageView) findViewById(R.id.allimageView1);
        beforeimageView1 = (ImageView) findViewById(R.id.beforeimageView1);
        imgimageView1 = (ImageView) findViewById(R.id.imgimageView1);
        needimageView1 = (ImageView) findViewById(R.id.needimageView1);
        awareimageView1 = (ImageView) findViewById(R.id.awareimageView1);
        linkimageView1 = (ImageView) findViewById(R.id.linkimageView1);
        pseimageView1 = (ImageView) findViewById(R.id.pseimageView1);
        negaimageView1 = (ImageView) findViewById(R.id.negaimageView1);
        assimageView1 = (ImageView) findViewById(R.id.assimageView1);
        gamesimageView1 = (ImageView) findViewById(R.id.gamesimageView1);
        preimageView1 = (ImageView) findViewById(R.id.preimageView1);
        othimageView1 = (ImageView) findViewById(R.id.othimageView1);

        // Section bars; the tasks' onProgressUpdate and updateAllAudioStatus set their values.
        allimageView2 = (SeekBar) findViewById(R.id.allimageView2);
        beforeimageView2 = (SeekBar) findViewById(R.id.beforeimageView2);
        imgimageView2 = (SeekBar) findViewById(R.id.imgimageView2);
        needimageView2 = (SeekBar) findViewById(R.id.needimageView2);
        awareimageView2 = (SeekBar) findViewById(R.id.awareimageView2);
        linkimageView2 = (SeekBar) findViewById(R.id.linkimageView2);
        pseimageView2 = (SeekBar) findViewById(R.id.pseimageView2);
        negaimageView2 = (SeekBar) findViewById(R.id.negaimageView2);
        assimageView2 = (SeekBar) findViewById(R.id.assimageView2);
        gamesimageView2 = (SeekBar) findViewById(R.id.gamesimageView2);
        preimageView2 = (SeekBar) findViewById(R.id.preimageView2);
        othimageView2 = (SeekBar) findViewById(R.id.othimageView2);

        // Only these two bars are marked not clickable; the other ten keep what the layout
        // declares.
        gamesimageView2.setClickable(false);
        preimageView2.setClickable(false);

        // Every bar gets the progress_drawable resource, through a separate getDrawable call for
        // each bar.
        allimageView2.setProgressDrawable(getResources().getDrawable(R.drawable.progress_drawable));
        beforeimageView2.setProgressDrawable(getResources().getDrawable(R.drawable.progress_drawable));
        imgimageView2.setProgressDrawable(getResources().getDrawable(R.drawable.progress_drawable));
        needimageView2.setProgressDrawable(getResources().getDrawable(R.drawable.progress_drawable));
        awareimageView2.setProgressDrawable(getResources().getDrawable(R.drawable.progress_drawable));
        linkimageView2.setProgressDrawable(getResources().getDrawable(R.drawable.progress_drawable));
        pseimageView2.setProgressDrawable(getResources().getDrawable(R.drawable.progress_drawable));
        negaimageView2.setProgressDrawable(getResources().getDrawable(R.drawable.progress_drawable));
        assimageView2.setProgressDrawable(getResources().getDrawable(R.drawable.progress_drawable));
        gamesimageView2.setProgressDrawable(getResources().getDrawable(R.drawable.progress_drawable));
        preimageView2.setProgressDrawable(getResources().getDrawable(R.drawable.progress_drawable));
        othimageView2.setProgressDrawable(getResources().getDrawable(R.drawable.progress_drawable));

        okImageView = (ImageView) findViewById(R.id.okayImageView);
        // Must run after the icons and allimageView2 are bound, since it sets icon images and the
        // All bar's progress from the saved AudioPref flags.
        updateAudioStatus();

        // The All bar writes each reported value back to itself; the start and stop of touch
        // tracking are ignored.
        allimageView2.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
                // progress is the bar's own current value at this point, so this call writes back
                // what was just reported.
                allimageView2.setProgress(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // Tapping All does not start DownloadFileFromURL1. It replays a tap on each of the other
        // eleven icons, so each section downloads into its own folder under its own guard and
        // finishes with its own onPostExecute.
        allimageView1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // performClick calls each listener directly on the main thread. Each listener
                // starts its task with execute, which on API 11 and later queues AsyncTasks on one
                // shared serial executor, so the sections run one after another in this order; a
                // section already flagged 1 or with an empty list starts nothing.
                beforeimageView1.performClick();
                imgimageView1.performClick();
                needimageView1.performClick();
                awareimageView1.performClick();
                linkimageView1.performClick();
                pseimageView1.performClick();
                negaimageView1.performClick();
                assimageView1.performClick();
                gamesimageView1.performClick();
                preimageView1.performClick();
                othimageView1.performClick();
            }
        });

        beforeimageView1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The icon is disabled when a task starts so that a second tap during a download
                // does nothing. onPostExecute re-enables it on failure or when space runs out.
                // The lists are empty until the server response has been parsed, so a tap that
                // comes before the response starts nothing.
                if(beforeAudio.size() > 0 && audio2 != 1) {
                    beforeimageView1.setClickable(false);
                    // execute wraps the list reference itself, not a copy; the task iterates the
                    // same beforeAudio the response filled, which is complete once parsing has
                    // finished.
                    new DownloadFileFromURL2().execute(beforeAudio);
                }
            }
        });

        imgimageView1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same guard as Before Start. A flag of 2 left by an earlier space failure is not
                // 1, so a later tap retries the whole section from its first file.
                if(imaginationAudio.size() > 0  && audio3 != 1) {
                    imgimageView1.setClickable(false);
                    new DownloadFileFromURL3().execute(imaginationAudio);
                }
            }
        });

        needimageView1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Need section: list needAudio, flag audio4, task DownloadFileFromURL4.
                if(needAudio.size() > 0  && audio4 != 1) {
                    needimageView1.setClickable(false);
                    new DownloadFileFromURL4().execute(needAudio);
                }
            }
        });

        awareimageView1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Awareness: a flag set to 1 earlier by availableSpace, after it found a full
                // folder, also makes this tap start nothing.
                if(awarenessAudio.size() > 0  && audio5 != 1) {
                    awareimageView1.setClickable(false);
                    new DownloadFileFromURL5().execute(awarenessAudio);
                }
            }
        });

        linkimageView1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Linkage: the tap is ignored while linkageAudio is empty, which covers a response
                // that has not arrived yet, failed, or carried no Linkage group.
                if(linkageAudio.size() > 0  && audio6 != 1) {
                    linkimageView1.setClickable(false);
                    new DownloadFileFromURL6().execute(linkageAudio);
                }
            }
        });

        pseimageView1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pseudo Logic: guard on pseudoAudio and audio7; the task writes into the Pseudo
                // Logic folder.
                if(pseudoAudio.size() >0  && audio7 != 1) {
                    pseimageView1.setClickable(false);
                    new DownloadFileFromURL7().execute(pseudoAudio);
                }
            }
        });

        negaimageView1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Negation: guard on negationAudio and audio8, then DownloadFileFromURL8.
                if(negationAudio.size() > 0  && audio8 != 1) {
                    negaimageView1.setClickable(false);
                    new DownloadFileFromURL8().execute(negationAudio);
                }
            }
        });

        assimageView1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Assumptions: guard on assumptionsAudio and audio9, then DownloadFileFromURL9.
                if(assumptionsAudio.size() > 0 && audio9 != 1) {
                    assimageView1.setClickable(false);
                    new DownloadFileFromURL9().execute(assumptionsAudio);
                }
            }
        });

        gamesimageView1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hypnotic Games checks the flag first and the list second; the nested form has
                // the same effect as the single combined condition used by the other sections.
                if(audio10 != 1) {
                    if(gamesAudio.size() >0) {
                        gamesimageView1.setClickable(false);
                        new DownloadFileFromURL10().execute(gamesAudio);
                    }
                }
            }
        });

        preimageView1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Premium uses the same nested checks as Hypnotic Games, on audio11 and
                // premiumAudio.
                if(audio11 != 1) {
                    if(premiumAudio.size() >0) {
                        preimageView1.setClickable(false);
                        new DownloadFileFromURL11().execute(premiumAudio);
                    }
                }
            }
        });

        othimageView1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Others covers five JSON groups, so this one tap downloads all of them into a
                // single folder.
                if(otherAudio.size() >0 && audio12 != 1) {
                    othimageView1.setClickable(false);
                    new DownloadFileFromURL12().execute(otherAudio);
                }
            }
        });

        // Like the All bar, each section bar writes its reported value back to itself; the touch
        // tracking callbacks do nothing.
        beforeimageView2.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                beforeimageView2.setProgress(i);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        imgimageView2.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                imgimageView2.setProgress(i);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        needimageView2.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                needimageView2.setProgress(i);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        awareimageView2.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                awareimageView2.setProgress(i);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        linkimageView2.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                linkimageView2.setProgress(i);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        pseimageView2.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                pseimageView2.setProgress(i);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        negaimageView2.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                negaimageView2.setProgress(i);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        assimageView2.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                assimageView2.setProgress(i);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // The premium bar, marked not clickable earlier, still gets the same write-back listener
        // as the others.
        preimageView2.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                preimageView2.setProgress(i);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        othimageView2.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                othimageView2.setProgress(i);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // The games bar's listener is attached last; the order has no effect, since each listener
        // touches only its own bar.
        gamesimageView2.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                gamesimageView2.setProgress(i);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    /**
     * Restores status saved in AudioPref so that completed sections show right_profile and ignore
     * taps after a restart. A missing key reads as -1, and any value other than 1 leaves that
     * section at flag 0 with its layout image.
     */
    private void updateAudioStatus()
    {
        // Restore the saved download status of each section
        SharedPreferences prefs = getSharedPreferences("AudioPref", MODE_PRIVATE);
        // Key-to-section map: 1 All, 2 Before Start, 3 Imagination, 4 Need, 5 Awareness, 6
        // Linkage, 7 Pseudo Logic, 8 Negation, 9 Assumptions, 10 Hypnotic Games, 11 Premium, 12
        // Others; each task's onPostExecute writes the same keys to the same file.
        int statusAllAudios = prefs.getInt("1",-1);
        int statusBeforeStart = prefs.getInt("2",-1);
        int statusImg = prefs.getInt("3",-1);
        int statusNeed = prefs.getInt("4",-1);
        int statusAwareness = prefs.getInt("5",-1);
        int statusLinkage = prefs.getInt("6",-1);
        int statusPseudo = prefs.getInt("7",-1);
        int statusNegation = prefs.getInt("8",-1);
        int statusAssumptions = prefs.getInt("9",-1);
        // Premium's key 11 is read before Games' key 10, but each value lands in its own variable,
        // so the order changes nothing.
        int statusPremium = prefs.getInt("11",-1);
        int statusGames = prefs.getInt("10",-1);
        int statusOthers = prefs.getInt("12",-1);

        // Every restored section, All included, adds one to the combined counter. Example: with
        // keys 2, 3 and 4 saved as 1, the counter reaches 3 and the All bar shows 3/11 × 100 = 27.
        if(statusAllAudios == 1){
            allimageView1.setImageResource(R.drawable.right_profile);
            // Flag 1 makes the section's click guard ignore later taps.
            audio1 = 1;
            updateAllAudioStatus();
        }

        if(statusBeforeStart == 1){
            beforeimageView1.setImageResource(R.drawable.right_profile);
            audio2 = 1;
            updateAllAudioStatus();
        }

        if(statusImg == 1){
            imgimageView1.setImageResource(R.drawable.right_profile);
            audio3 = 1;
            updateAllAudioStatus();
        }

        if(statusNeed == 1){
            needimageView1.setImageResource(R.drawable.right_profile);
            audio4 = 1;
            updateAllAudioStatus();
        }

        if(statusAwareness == 1){
            awareimageView1.setImageResource(R.drawable.right_profile);
            audio5 = 1;
            updateAllAudioStatus();
        }

        if(statusLinkage == 1){
            linkimageView1.setImageResource(R.drawable.right_profile);
            audio6 = 1;
            updateAllAudioStatus();
        }

        if(statusPseudo == 1){
            pseimageView1.setImageResource(R.drawable.right_profile);
            audio7 = 1;
            updateAllAudioStatus();
        }

        if(statusNegation == 1){
            negaimageView1.setImageResource(R.drawable.right_profile);
            audio8 = 1;
            updateAllAudioStatus();
        }

        if(statusAssumptions == 1){
            assimageView1.setImageResource(R.drawable.right_profile);
            audio9 = 1;
            updateAllAudioStatus();
        }

        // Games and Premium are applied here in key order 10 then 11, each with the same icon,
        // flag and counter steps as the sections above.
        if(statusGames == 1){
            gamesimageView1.setImageResource(R.drawable.right_profile);
            audio10 = 1;
            updateAllAudioStatus();
        }

        if(statusPremium == 1){
            preimageView1.setImageResource(R.drawable.right_profile);
            audio11 = 1;
            updateAllAudioStatus();
        }

        if(statusOthers == 1){
            othimageView1.setImageResource(R.drawable.right_profile);
            audio12 = 1;
            updateAllAudioStatus();
        }
    }

    /**
     * True only for the MEDIA_MOUNTED state; a read-only mount or any other state gives false.
     */
    public boolean externalMemoryAvailable() {
        return android.os.Environment.getExternalStorageState().equals(
                android.os.Environment.MEDIA_MOUNTED);
    }

    /**
     * Free space on the data directory in whole MB, rounded down.
     */
    public long getAvailableInternalMemorySize() {
        File path = Environment.getDataDirectory();
        StatFs stat = new StatFs(path.getPath());

        // Before API 18 the int getters are used; they are assigned to longs first so the product
        // is a long multiplication. Example: 1,000,000 blocks of 4096 bytes give 4,096,000,000
        // bytes, which is 3906 MB after dividing by 1,048,576.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            long blockSize = stat.getBlockSize();
            long availableBlocks = stat.getAvailableBlocks();
            return availableBlocks * blockSize / (1024 * 1024);
        } else {
            // 1048576L is 1024 × 1024; the long division drops the fraction, so 3906.25 MB becomes
            // 3906.
            return (stat.getAvailableBytes() / 1048576L);
        }
    }

    /**
     * Same arithmetic on the primary external storage directory, using the int getters on every
     * API level; it returns 0 when that storage is not mounted.
     */
    public long getAvailableExternalMemorySize() {
        if (externalMemoryAvailable()) {
            File path = Environment.getExternalStorageDirectory();
            StatFs stat = new StatFs(path.getPath());
            long blockSize = stat.getBlockSize();
            long availableBlocks = stat.getAvailableBlocks();
            return availableBlocks * blockSize / (1024 * 1024);
        } else {
            return 0;
        }
    }

    /**
     * Runs availableSpace right away when write access is held or the device is below API 23,
     * where permissions are granted at install. Otherwise it asks for WRITE_EXTERNAL_STORAGE with
     * request code 0 and leaves availableSpace to onRequestPermissionsResult.
     */
    private void checkPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                String[] params = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
                requestPermissions(params, 0);
            } else {
                availableSpace();
            }
        } else {
            availableSpace();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // A denial, or an empty result from a cancelled request, skips availableSpace and leaves
        // both space figures at 0.
        if (requestCode == 0 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // Code 0 matches the request made in checkPermission; only the first result is checked
            // because only one permission was asked for.
            availableSpace();
        }
    }

    /**
     * Fills both free-space figures in MB with the fraction kept, then scans each section's folder
     * under two roots and sets the flag to 1 on a count match. Sections 2 to 12 are also saved
     * through AppPreferences.saveAudioPref; section 1 is set in memory only. No icon is changed
     * here, so a section found complete keeps its current image in this session while its taps are
     * ignored.
     */
    private void availableSpace(){

        // Measured on the data directory, while the tasks' first write path is the primary
        // external storage directory.
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            // Each int is cast to double before multiplying, so the product cannot overflow int.
            // Example: 500,000 blocks × 4096 bytes = 2,048,000,000 bytes, which divided by
            // 1,048,576 is 1953.125 MB.
            double sdAvailSize = (double) stat.getAvailableBlocks() * (double) stat.getBlockSize();
            availableMBInternal = sdAvailSize / 1048576;
        } else {
            // The long getters exist from API 18; the value is held in bytes first and turned into
            // MB on the next line.
            availableMBInternal = (double)stat.getAvailableBlocksLong() * (double)stat.getBlockSizeLong();
            availableMBInternal = availableMBInternal / 1048576;
        }

        // Path read from the process environment; the tasks' fallback branch reads the same
        // variable to build its write path.
        String ext = System.getenv("EXTERNAL_STORAGE");

        File externalAppDir = new File(ext);
        StatFs statX = new StatFs(externalAppDir.getPath());

        // Same conversion as for the data directory, applied to the EXTERNAL_STORAGE directory.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            availableMBExternal =(double)statX.getAvailableBlocks()*(double)statX.getBlockSize();
            availableMBExternal = availableMBExternal/1048576;
        } else {
            availableMBExternal =(double)statX.getAvailableBlocksLong()*(double)statX.getBlockSizeLong();
            availableMBExternal = availableMBExternal/1048576;
        }

        // A section counts as downloaded when its folder holds as many files as it has audios
        String path = Environment.getExternalStorageDirectory()+"/HLSS/All";
        // Second candidate path for the same section, which may name the same directory as the
        // first. Each path is checked on its own, and a match at either one is enough.
        String pathEnv = ext+ File.separator+"HLSS/All";
        if(path != null){
            File f = new File(path);
            File file[] = f.listFiles();

            // listFiles gives null for a missing folder, which skips the match. Every entry
            // counts, subfolders and unrelated files included, and only the count is compared, not
            // names or sizes; an empty list matches an existing empty folder.
            if(file != null && file.length == allAudio.size()) {
                // For All only the in-memory flag is set; no preference is saved for key 1 here.
                audio1 = 1;
            }
        }

        if(pathEnv != null){
            File f = new File(pathEnv);
            File file[] = f.listFiles();
            if(file != null && file.length == allAudio.size()) {
                audio1 = 1;
            }
        }

        // Before Start folder; a match sets audio2 and saves key 2.
        String path2 = Environment.getExternalStorageDirectory()+"/HLSS/Before Start";
        String path2Env = ext+ File.separator+"HLSS/Before Start";

        if(path2 != null){
            File f = new File(path2);
            File file[] = f.listFiles();

            if(file != null && file.length == beforeAudio.size()) {
                audio2 = 1;
                AppPreferences.saveAudioPref(DownloadAudio_Activity.this,"2",1);
            }
        }

        if(path2Env != null){
            File f = new File(path2Env);
            File file[] = f.listFiles();
            if(file != null && file.length == beforeAudio.size()) {
                audio2 = 1;
                AppPreferences.saveAudioPref(DownloadAudio_Activity.this,"2",1);
            }
        }

        // The Imagination folder holds links from both the Imaginations and Imagination groups, so
        // its expected count is the sum of the two.
        String path3 = Environment.getExternalStorageDirectory()+"/HLSS/Imagination";
        String path3Env = ext+ File.separator+"HLSS/Imagination";

        if(path3 != null){
            File f = new File(path3);
            File file[] = f.listFiles();

            if(file != null && file.length == imaginationAudio.size()) {
                AppPreferences.saveAudioPref(DownloadAudio_Activity.this,"3",1);
                audio3 = 1;
            }
        }

        if(path3Env != null){
            File f = new File(path3Env);
            File file[] = f.listFiles();
            if (file != null && file.length == imaginationAudio.size()) {
                audio3 = 1;
                AppPreferences.saveAudioPref(DownloadAudio_Activity.this, "3", 1);
            }
        }

        // Need folder; a match saves key 4 and sets audio4.
        String path4 = Environment.getExternalStorageDirectory()+"/HLSS/Need";
        String path4Env = ext+ File.separator+"HLSS/Need";

        if(path4 != null){
            File f = new File(path4);
            File file[] = f.listFiles();

            if(file != null && file.length == needAudio.size())   {
                AppPreferences.saveAudioPref(DownloadAudio_Activity.this,"4",1);
                audio4 = 1;
            }
        }

        if(path4Env != null){
            File f = new File(path4Env);
            File file[] = f.listFiles();

            if(file != null && file.length == needAudio.size())   {
                AppPreferences.saveAudioPref(DownloadAudio_Activity.this,"4",1);
                audio4 = 1;
            }
        }

        // Awareness folder; a match saves key 5 and sets audio5.
        String path5 = Environment.getExternalStorageDirectory()+"/HLSS/Awareness";
        String path5Env = ext+ File.separator+"HLSS/Awareness";

        if(path5 != null){
            File f = new File(path5);
            File file[] = f.listFiles();

            if(file != null && file.length == awarenessAudio.size())   {
                AppPreferences.saveAudioPref(DownloadAudio_Activity.this,"5",1);
                audio5 = 1;
            }
        }

        if(path5Env != null) {
            File f = new File(path5Env);
            File file[] = f.listFiles();

            if (file != null && file.length == awarenessAudio.size()) {
                AppPreferences.saveAudioPref(DownloadAudio_Activity.this, "5", 1);
                audio5 = 1;
            }
        }

        // Linkage folder; a match saves key 6 and sets audio6.
        String path6 = Environment.getExternalStorageDirectory()+"/HLSS/Linkage";
        String path6Env = ext+ File.separator+"HLSS/Linkage";

        if(path6 != null) {
            File f = new File(path6);
            File file[] = f.listFiles();

            if (file != null && file.length == linkageAudio.size()) {
                AppPreferences.saveAudioPref(DownloadAudio_Activity.this, "6", 1);
                audio6 = 1;
            }
        }

        if(path6Env != null) {
            File f = new File(path6Env);
            File file[] = f.listFiles();

            if (file != null && file.length == linkageAudio.size()) {
                AppPreferences.saveAudioPref(DownloadAudio_Activity.this, "6", 1);
                audio6 = 1;
            }
        }
        // The folder name contains a space, exactly as the Pseudo Logic task writes it; a match
        // saves key 7.
        String path7 = Environment.getExternalStorageDirectory()+"/HLSS/Pseudo Logic";
        String path7Env = ext+ File.separator+"HLSS/Pseudo Logic";

        if(path7 != null) {
            File f = new File(path7);
            File file[] = f.listFiles();

            if (file != null && file.length == pseudoAudio.size()) {
                AppPreferences.saveAudioPref(DownloadAudio_Activity.this, "7", 1);
                audio7 = 1;
            }
        }

        if(path7Env != null) {
            File f = new File(path7Env);
            File file[] = f.listFiles();

            if (file != null && file.length == pseudoAudio.size()) {
                AppPreferences.saveAudioPref(DownloadAudio_Activity.this, "7", 1);
                audio7 = 1;
            }
        }

        // Negation folder; a match saves key 8 and sets audio8.
        String path8 = Environment.getExternalStorageDirectory()+"/HLSS/Negation";
        String path8Env = ext+ File.separator+"HLSS/Negation";

        if(path8 != null) {
            File f = new File(path8);
            File file[] = f.listFiles();

            if (file != null && file.length == negationAudio.size()) {
                AppPreferences.saveAudioPref(DownloadAudio_Activity.this, "8", 1);
                audio8 = 1;
            }
        }

        if(path8Env != null) {
            File f = new File(path8Env);
            File file[] = f.listFiles();

            if (file != null && file.length == negationAudio.size()) {
                AppPreferences.saveAudioPref(DownloadAudio_Activity.this, "8", 1);
                audio8 = 1;
            }
        }


        // Assumptions folder; a match saves key 9 and sets audio9.
        String path9 = Environment.getExternalStorageDirectory()+"/HLSS/Assumptions";
        String path9Env = ext+ File.separator+"HLSS/Assumptions";

        if(path9 != null) {
            File f = new File(path9);
            File file[] = f.listFiles();

            if (file != null && file.length == assumptionsAudio.size()) {
                AppPreferences.saveAudioPref(DownloadAudio_Activity.this, "9", 1);
                audio9 = 1;
            }
        }

        if(path9Env != null) {
            File f = new File(path9Env);
            File file[] = f.listFiles();

            if (file != null && file.length == assumptionsAudio.size()) {
                audio9 = 1;
                AppPreferences.saveAudioPref(DownloadAudio_Activity.this, "9", 1);
            }
        }

        // Hypnotic Games folder, also with a space in its name; a match saves key 10.
        String path10 = Environment.getExternalStorageDirectory()+"/HLSS/Hypnotic Games";
        String path10Env = ext+ File.separator+"HLSS/Hypnotic Games";

        if(path10 != null) {
            File f = new File(path10);
            File file[] = f.listFiles();

            if (file != null && file.length == gamesAudio.size()) {
                AppPreferences.saveAudioPref(DownloadAudio_Activity.this, "10", 1);
                audio10 = 1;
            }
        }

        if(path10Env != null) {
            File f = new File(path10Env);
            File file[] = f.listFiles();

            if (file != null && file.length == gamesAudio.size()) {
                AppPreferences.saveAudioPref(DownloadAudio_Activity.this, "10", 1);
                audio10 = 1;
            }
        }

        // Premium folder; key 11. Only the count is compared, so both name forms the Premium task
        // writes, premium0.mp3 and premium_0.mp3, count the same.
        String path11 = Environment.getExternalStorageDirectory()+"/HLSS/Premium";
        String path11Env = ext+ File.separator+"HLSS/Premium";

        if(path11 != null) {
            File f = new File(path11);
            File file[] = f.listFiles();

            if (file != null && file.length == premiumAudio.size()) {
                audio11 = 1;
                AppPreferences.saveAudioPref(DownloadAudio_Activity.this, "11", 1);
            }
        }

        if(path11Env != null) {
            File f = new File(path11Env);
            File file[] = f.listFiles();

            if (file != null && file.length == premiumAudio.size()) {
                audio11 = 1;
                AppPreferences.saveAudioPref(DownloadAudio_Activity.this, "11", 1);
            }
        }

        // Others folder; key 12. Its expected count is the sum of the five JSON groups gathered in
        // otherAudio.
        String path12 = Environment.getExternalStorageDirectory()+"/HLSS/Others";
        String path12Env = ext+ File.separator+"HLSS/Others";

        if(path12 != null) {
            File f = new File(path12);
            File file[] = f.listFiles();

            if (file != null && file.length == otherAudio.size()) {
                audio12 = 1;
                AppPreferences.saveAudioPref(DownloadAudio_Activity.this, "12", 1);
            }
        }

        if(path12Env != null) {
            File f = new File(path12Env);
            File file[] = f.listFiles();

            if (file != null && file.length == otherAudio.size()) {
                AppPreferences.saveAudioPref(DownloadAudio_Activity.this, "12", 1);
                audio12 = 1;
            }
        }
    }


    /**
     * Adds one completed section and sets the All bar to that share of eleven, truncated to an
     * int. Example: seven completions give 7/11 × 100 = 63.6, shown as 63; the eleventh gives
     * exactly 100 and switches the All icon to right_profile. Called by updateAudioStatus once per
     * restored key and by onPostExecute of tasks 2 to 12.
     */
    private void updateAllAudioStatus(){
        allAudioProgress = allAudioProgress + 1;
        // allAudioProgress is a float, so the division keeps its fraction until the cast on the
        // next line.
        float percent = allAudioProgress/11 * 100;
        int percentDone = (int) percent;

        allimageView2.setProgress(percentDone);
        // The icon changes only when the truncated percentage equals exactly 100.
        if(percentDone == 100){
            allimageView1.setImageResource(R.drawable.right_profile);
        }
    }

    /**
     * Queues one authenticated GET for the audio list. Volley runs it off the main thread and
     * calls onResponse or onErrorResponse with the outcome.
     */
    private void downloadAudios(){
        StringRequest strReq = new StringRequest(Request.Method.GET,
                url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                try {
                    // Expected shape: an object whose data member holds a boolean success and an
                    // Audio object mapping group names to arrays of entries with audio_link and,
                    // for most groups, page_no. A missing data, success or Audio member throws
                    // JSONException and ends parsing.
                    JSONObject dataObj = new JSONObject(response);
                    JSONObject obj = dataObj.getJSONObject("data");

                    // When success is false nothing is parsed and checkPermission is not reached,
                    // so availableSpace does not run and the free-space figures stay 0.
                    if(obj.getBoolean("success")){
                        JSONObject object = obj.getJSONObject("Audio");

                        // optJSONArray returns null when a group is absent or not an array, so a
                        // missing group is skipped. Entries in this group need only audio_link.
                        JSONArray imaginationsArray = object.optJSONArray("Imaginations");
                        if(imaginationsArray != null) {
                            for (int i = 0; i < imaginationsArray.length(); i++) {
                                // optJSONObject yields null for an element that is not an object;
                                // such elements are skipped without error.
                                JSONObject jsonObject = imaginationsArray.optJSONObject(i);

                                if (jsonObject != null) {
                                    // getString throws JSONException when audio_link is missing,
                                    // which aborts the whole parse; links added before that stay
                                    // in the lists.
                                    String audioLink = jsonObject.getString("audio_link");
                                    imaginationAudio.add(audioLink);
                                    allAudio.add(audioLink);
                                }
                            }
                        }

                        // Second source for imaginationAudio; its links follow the Imaginations
                        // ones in both that list and allAudio.
                        JSONArray imagination = object.optJSONArray("Imagination");
                        if(imagination != null) {
                            for (int i = 0; i < imagination.length(); i++) {
                                JSONObject jsonObject = imagination.optJSONObject(i);
                                if (jsonObject != null) {
                                    // A missing page_no throws and stops the parse, so from this
                                    // group on it is a required field of every entry.
                                    String pageNo = jsonObject.getString("page_no");
                                    String audioLink = jsonObject.getString("audio_link");
                                    imaginationAudio.add(audioLink);
                                    allAudio.add(audioLink);
                                }
                            }
                        }
                        // Need entries go to needAudio and allAudio.
                        JSONArray need = object.optJSONArray("Need");
                        if(need != null) {
                            for (int i = 0; i < need.length(); i++) {
                                JSONObject jsonObject = need.optJSONObject(i);
                                if (jsonObject != null) {
                                    String pageNo = jsonObject.getString("page_no");
                                    String audioLink = jsonObject.getString("audio_link");
                                    needAudio.add(audioLink);
                                    allAudio.add(audioLink);
                                }
                            }
                        }
                        // Awareness entries go to awarenessAudio and allAudio.
                        JSONArray awareness = object.optJSONArray("Awareness");
                        if(awareness != null) {
                            for (int i = 0; i < awareness.length(); i++) {
                                JSONObject jsonObject = awareness.optJSONObject(i);
                                if (jsonObject != null) {
                                    String pageNo = jsonObject.getString("page_no");
                                    String audioLink = jsonObject.getString("audio_link");
                                    awarenessAudio.add(audioLink);
                                    allAudio.add(audioLink);
                                }
                            }
                        }
                        // Linkage entries go to linkageAudio and allAudio.
                        JSONArray linkage = object.optJSONArray("Linkage");
                        if(linkage != null) {
                            for (int i = 0; i < linkage.length(); i++) {
                                JSONObject jsonObject = linkage.optJSONObject(i);
                                if (jsonObject != null) {
                                    String pageNo = jsonObject.getString("page_no");
                                    String audioLink = jsonObject.getString("audio_link");
                                    linkageAudio.add(audioLink);
                                    allAudio.add(audioLink);
                                }
                            }
                        }

                        // The group key contains a space and must match the server's spelling
                        // exactly, or optJSONArray returns null and the section stays empty.
                        JSONArray pseudo = object.optJSONArray("Pseudo Logic");
                        if(pseudo != null) {
                            for (int i = 0; i < pseudo.length(); i++) {
                                JSONObject jsonObject = pseudo.optJSONObject(i);
                                if (jsonObject != null) {
                                    String pageNo = jsonObject.getString("page_no");
                                    String audioLink = jsonObject.getString("audio_link");
                                    pseudoAudio.add(audioLink);
                                    allAudio.add(audioLink);
                                }
                            }
                        }

                        // Negation entries go to negationAudio and allAudio.
                        JSONArray negation = object.optJSONArray("Negation");
                        if(negation != null) {
                            for (int i = 0; i < negation.length(); i++) {
                                JSONObject jsonObject = negation.optJSONObject(i);
                                if (jsonObject != null) {
                                    String pageNo = jsonObject.getString("page_no");
                                    String audioLink = jsonObject.getString("audio_link");
                                    negationAudio.add(audioLink);
                                    allAudio.add(audioLink);
                                }
                            }
                        }

                        // Assumptions entries go to assumptionsAudio and allAudio.
                        JSONArray assumptions = object.optJSONArray("Assumptions");
                        if(assumptions != null) {
                            for (int i = 0; i < assumptions.length(); i++) {
                                JSONObject jsonObject = assumptions.optJSONObject(i);
                                if (jsonObject != null) {
                                    String pageNo = jsonObject.getString("page_no");
                                    String audioLink = jsonObject.getString("audio_link");
                                    assumptionsAudio.add(audioLink);
                                    allAudio.add(audioLink);
                                }
                            }
                        }

                        // First of five groups merged into otherAudio; the order of these blocks
                        // fixes which others_N.mp3 name each link receives.
                        JSONArray softner = object.optJSONArray("Language Softeners");
                        if(softner != null) {
                            for (int i = 0; i < softner.length(); i++) {
                                JSONObject jsonObject = softner.optJSONObject(i);
                                if (jsonObject != null) {
                                    String pageNo = jsonObject.getString("page_no");
                                    String audioLink = jsonObject.getString("audio_link");
                                    otherAudio.add(audioLink);
                                    allAudio.add(audioLink);
                                }
                            }
                        }

                        // Second group appended to otherAudio, numbered after the Language
                        // Softeners links.
                        JSONArray anticipation = object.optJSONArray("Anticipation Builders");
                        if(anticipation != null) {
                            for (int i = 0; i < anticipation.length(); i++) {
                                JSONObject jsonObject = anticipation.optJSONObject(i);
                                if (jsonObject != null) {
                                    String pageNo = jsonObject.getString("page_no");
                                    String audioLink = jsonObject.getString("audio_link");
                                    otherAudio.add(audioLink);
                                    allAudio.add(audioLink);
                                }
                            }
                        }

                        // Third group appended to otherAudio.
                        JSONArray action = object.optJSONArray("Action Accelerators");
                        if(action != null) {
                            for (int i = 0; i < action.length(); i++) {
                                JSONObject jsonObject = action.optJSONObject(i);
                                if (jsonObject != null) {
                                    String pageNo = jsonObject.getString("page_no");
                                    String audioLink = jsonObject.getString("audio_link");
                                    otherAudio.add(audioLink);
                                    allAudio.add(audioLink);
                                }
                            }
                        }

                        // Before You Start is parsed after the Imagination through Assumptions
                        // groups, so its links follow theirs in allAudio.
                        JSONArray before = object.optJSONArray("Before You Start");
                        if(before != null) {
                            for (int i = 0; i < before.length(); i++) {
                                JSONObject jsonObject = before.optJSONObject(i);
                                if (jsonObject != null) {
                                    String pageNo = jsonObject.getString("page_no");
                                    String audioLink = jsonObject.getString("audio_link");
                                    beforeAudio.add(audioLink);
                                    allAudio.add(audioLink);
                                }
                            }
                        }

                        // Hypnotic Games entries go to gamesAudio and allAudio.
                        JSONArray games = object.optJSONArray("Hypnotic Games");
                        if(games != null) {
                            for (int i = 0; i < games.length(); i++) {
                                JSONObject jsonObject = games.optJSONObject(i);
                                if (jsonObject != null) {
                                    String pageNo = jsonObject.getString("page_no");
                                    String audioLink = jsonObject.getString("audio_link");
                                    gamesAudio.add(audioLink);
                                    allAudio.add(audioLink);
                                }
                            }
                        }

                        // Premium Upgrade entries go to premiumAudio and allAudio.
                        JSONArray premium = object.optJSONArray("Premium Upgrade");
                        if(premium != null) {
                            for (int i = 0; i < premium.length(); i++) {
                                JSONObject jsonObject = premium.optJSONObject(i);
                                if (jsonObject != null) {
                                    String pageNo = jsonObject.getString("page_no");
                                    String audioLink = jsonObject.getString("audio_link");
                                    premiumAudio.add(audioLink);
                                    allAudio.add(audioLink);
                                }
                            }
                        }

                        // Fourth group appended to otherAudio.
                        JSONArray judo = object.optJSONArray("Hypnotic Judo");
                        if(judo != null) {
                            for (int i = 0; i < judo.length(); i++) {
                                JSONObject jsonObject = judo.optJSONObject(i);
                                if (jsonObject != null) {
                                    String pageNo = jsonObject.getString("page_no");
                                    String audioLink = jsonObject.getString("audio_link");
                                    otherAudio.add(audioLink);
                                    allAudio.add(audioLink);
                                }
                            }
                        }

                        // Fifth and last group appended to otherAudio.
                        JSONArray pochv = object.optJSONArray("POCHV");
                        if(pochv != null) {
                            for (int i = 0; i < pochv.length(); i++) {
                                JSONObject jsonObject = pochv.optJSONObject(i);
                                if (jsonObject != null) {
                                    String pageNo = jsonObject.getString("page_no");
                                    String audioLink = jsonObject.getString("audio_link");
                                    otherAudio.add(audioLink);
                                    allAudio.add(audioLink);
                                }
                            }
                        }

                        // Reached only after every group parsed without an exception, so
                        // availableSpace compares folder counts against complete lists.
                        checkPermission();
                    }
                } catch (JSONException e) {
                    // Any JSONException ends up here with the lists partly filled; checkPermission
                    // is skipped, so both free-space figures stay 0.
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {

            // Failures are logged and reported to the user. The lists stay empty, so every section
            // tap afterwards starts nothing.
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("AudioListError", String.valueOf(error));
                Toast.makeText(getApplicationContext(),"Could not load the audio list",Toast.LENGTH_SHORT).show();
            }
        }) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // The map is built anew on every call and carries only the Authorization value
                // from Utils.getBasicAuthString.
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Authorization", Utils.getBasicAuthString());
                return headers;
            }
        };

        // Adding request to request queue
        strReq.setRetryPolicy(new DefaultRetryPolicy(DefaultRetryPolicy.DEFAULT_TIMEOUT_MS, 1, 1f));
        // The retry policy set above uses Volley's default timeout, so a stalled server ends in
        // the error listener. It also allows one retry with a backoff multiplier of 1.
        AnalyticsApplication.getInstance().addToRequestQueue(strReq, "string_req");
    }

    /**
     * For id 0 it builds a horizontal, cancellable dialog ranging 0 to 100, shows it at once and
     * sets seek to true; any other id returns null.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
            case progress_bar_type: // we set this to 0
                pDialog = new ProgressDialog(this);
                pDialog.setMessage("Downloading file. Please wait...");
                pDialog.setIndeterminate(false);
                pDialog.setMax(100);
                pDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                pDialog.setCancelable(true);
                pDialog.show();
                seek = true;
                return pDialog;
            default:
                return null;
        }
    }

    /**
     * Downloads the given list into HLSS/All as all_0.mp3, all_1.mp3 and so on in list order, with
     * progress on allimageView2. audio1 ends as 1 when every file was read to its end, 2 when
     * neither space test passes, or unchanged after an exception. Unlike tasks 2 to 12, it
     * refreshes the free-space figures itself before testing them, and it does not advance the
     * combined counter when it finishes.
     */
    class DownloadFileFromURL1 extends AsyncTask<ArrayList<String>, Integer, String> {

        /**
         * Before starting background thread
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }


        @Override
        protected String doInBackground(ArrayList<String> ... AudioArray) {
            int count;
            try {
                // AudioArray[0] is the list passed to execute; its size sets each file's share of
                // the bar.
                int size = AudioArray[0].size();
                // Integer division: 3 files give 33 each, 7 give 14, and more than 100 give 0. An
                // empty list throws ArithmeticException, which the catch below logs while the flag
                // stays as it was.
                int percentPerFile = 100/size;
                int estimatedMB =0;
                int filesDone = 0;

                // total size of the files in MB
                for(String audio : AudioArray[0]){
                    // First pass: one connection per link, only to read its length; nothing is
                    // downloaded yet.
                    URL url = new URL(audio);
                    URLConnection conection = url.openConnection();
                    conection.connect();
                    // getting file length
                    int audioSize = conection.getContentLength();
                    double downAudSize = audioSize;
                    double megaSize = downAudSize/1024/1024;
                    // The running sum is truncated to int after every file. Example: three files
                    // of 2.5 MB give 2, then 4, then 6, not 7.5. An unknown length of -1 subtracts
                    // a tiny amount, and truncation toward zero then drops one MB from any
                    // positive sum.
                    estimatedMB = (int)(estimatedMB + megaSize);
                }

                // Runs on this background thread, so the space figures and the flags it sets are
                // refreshed just before the test; this rescan can also flag other sections as
                // complete.
                availableSpace();

                int prevProg = 0;
                // Strictly greater: an equal value falls through to the external test. The figure
                // compared is the data directory's, while the files go under the primary external
                // storage directory.
                if(availableMBInternal > estimatedMB) {
                    for (String audio : AudioArray[0]) {
                        // input stream to read file - with 8k buffer
                        URL url = new URL(audio);
                        // Second pass reconnects to each link; the length used for the progress
                        // share comes from this connection.
                        URLConnection conection = url.openConnection();
                        conection.connect();
                        // getting file length
                        int lenghtOfFile = conection.getContentLength();
                        // The bytes are read from url.openStream(), a further connection to the
                        // same URL, through an 8 KB buffer.
                        InputStream input = new BufferedInputStream(url.openStream(),
                                8192);
                        // Stays 0 for the whole file if its length is unknown, so that file adds
                        // nothing to the bar.
                        int downProg = 0;

                        // Output stream to write file
                        File SDCardRoot = new File(Environment.getExternalStorageDirectory() + "/HLSS" + File.separator + "All");
                        // Created on the first file when missing. If mkdirs cannot create it,
                        // opening the output stream below throws and the catch ends the task.
                        if (!SDCardRoot.exists()) {
                            SDCardRoot.mkdirs();
                        }

                        // Names follow the loop position, so a rerun writes the same names and
                        // replaces the earlier files.
                        File yourFile = new File(SDCardRoot, "all_" + filesDone + ".mp3");

                        FileOutputStream output = null;
                        try {
                            // Opens the file for writing from its start, replacing any earlier
                            // content.
                            output = new FileOutputStream(yourFile);
                            byte data[] = new byte[1024];
                            long total = 0;
                            // Reads up to 1024 bytes at a time until the stream reports its end
                            // with -1.
                            while ((count = input.read(data)) != -1) {
                                total += count;
                                // publishing the progress....
                                if (lenghtOfFile > 0) {
                                    // This file's share so far, in long arithmetic. Example: 33
                                    // points per file, a 2,000,000-byte file and 1,000,000 bytes
                                    // read give 1,000,000 × 33 / 2,000,000 = 16.
                                    downProg = (int) (total * percentPerFile / lenghtOfFile);
                                }
                                // Adds the shares of the files already finished; for the second of
                                // three files at 16 the bar shows 33 + 16 = 49.
                                publishProgress(downProg+prevProg);
                                output.write(data, 0, count);
                            }
                            // Counted only after the stream ended; the same counter also names the
                            // next file.
                            filesDone += 1;
                            // Adds this file's final share: 33 in the example when its length was
                            // known, 0 when it was not.
                            prevProg += downProg;

                            // filesDone counts finished files. The flag becomes 1 only after the last file
                            // has been read to the end of its stream, so an exception on any
                            // earlier file leaves the flag at 0.
                            if(filesDone == size){
                                publishProgress(100);
                                audio1 = 1;
                            }
                            // flushing output
                            output.flush();
                        } finally {
                            // closing streams
                            if (output != null) {
                                // The finally runs even when reading or writing throws; a
                                // half-written file then stays on disk under its name.
                                output.close();
                            }
                            // The input is closed too, including when the output stream could not
                            // be opened.
                            input.close();
                        }
                    }
                }
                else{
                    // Used only when the first test fails. It compares against the figure for the
                    // EXTERNAL_STORAGE path, then writes under that same path.
                    if(availableMBExternal > estimatedMB) {
                        for (String audio : AudioArray[0]) {
                            // input stream to read file - with 8k buffer
                            URL url = new URL(audio);
                            URLConnection conection = url.openConnection();
                            conection.connect();
                            // getting file length
                            int lenghtOfFile = conection.getContentLength();
                            // The fallback repeats the same two-connection read for each file,
                            // with the output root taken from EXTERNAL_STORAGE.
                            InputStream input = new BufferedInputStream(url.openStream(),8192);
                            int downProg = 0;

                            // Output stream to write file
                            String ext = System.getenv("EXTERNAL_STORAGE");
                            // Built from the environment value read for each file; it names the
                            // same directory whose free space passed the test above.
                            File SDCardRoot = new File(ext+ File.separator +"HLSS"+File.separator+"All");
                            if(!SDCardRoot.exists())
                            {
                                SDCardRoot.mkdirs();
                            }

                            File yourFile = new File(SDCardRoot,"all_"+filesDone+".mp3");

                            FileOutputStream output = null;
                            try {
                                output = new FileOutputStream(yourFile);
                                byte data[] = new byte[1024];
                                long total = 0;
                                while ((count = input.read(data)) != -1) {
                                    total += count;
                                    // publishing the progress....
                                    if (lenghtOfFile > 0) {
                                        downProg = (int) (total * percentPerFile / lenghtOfFile);
                                    }
                                    publishProgress(downProg+prevProg);
                                    output.write(data, 0, count);
                                }
                                filesDone += 1;
                                prevProg += downProg;

                                // Same completion rule as the first branch: the flag turns 1 only
                                // after the last file's stream has ended.
                                if(filesDone == size){
                                    audio1 = 1;
                                    publishProgress(100);
                                }
                                // flushing output
                                output.flush();
                            } finally {
                                // closing streams
                                if (output != null) {
                                    output.close();
                                }
                                input.close();
                            }
                        }
                    }
                    else {
                        // Neither figure exceeds the estimate, so nothing is downloaded and
                        // onPostExecute shows the no-space toast.
                        audio1 = 2;
                    }
                }
            } catch (Exception e) {
                // Any failure ends the whole task at the failing file. Earlier files stay on disk,
                // and the flag keeps its previous value, which onPostExecute reads.
                Log.e("Error: ", e.toString());
            }
            // The result is not used; onPostExecute decides from the shared flag alone.
            return null;
        }

        /**
         * Updating progress bar
         */
        protected void onProgressUpdate(Integer... progress) {
            // setting progress percentage
            int prog = progress[0];
            // Runs on the UI thread for each publishProgress call and passes the value straight to
            // the All bar.
            allimageView2.setProgress(prog);
        }

        /**
         * After completing background task
         **/
        @Override
        protected void onPostExecute(String file_url) {
            // Flag 1: key 1 is saved in AudioPref with apply, which updates memory at once and
            // writes to disk in the background, and the icon shows right_profile while staying
            // unclickable.
            if(audio1 == 1) {
                SharedPreferences sharedPreferences = getSharedPreferences("AudioPref", Context.MODE_PRIVATE);
                SharedPreferences.Editor ed = sharedPreferences.edit();
                ed.putInt("1", 1);
                ed.apply();
                allimageView1.setImageResource(R.drawable.right_profile);
            }

            else if(audio1 == 2){
                // Flag 2: the toast tells the user, and the icon becomes clickable again so a new
                // tap can retry, since guards reject only flag 1.
                Toast.makeText(getApplicationContext(),"No memory space to download audio files",Toast.LENGTH_SHORT).show();
                allimageView1.setClickable(true);
            }

            else {
                // Flag 0 after an exception: the icon is re-enabled without any message.
                allimageView1.setClickable(true);
            }
        }
    }


    /**
     * Before Start task: writes before_N.mp3 into HLSS/Before Start, reports on beforeimageView2
     * and uses audio2 and key 2. It does not call availableSpace and relies on the figures from
     * its last run, which means on both being 0 if permission was denied or the list response
     * failed.
     */
    class DownloadFileFromURL2 extends AsyncTask<ArrayList<String>, Integer, String> {

        /**
         * Before starting background thread
         */
        @Override
        protected void onPreExecute() {
            // Nothing is prepared before the background work; the click handler has already made
            // the icon unclickable.
            super.onPreExecute();
        }


        @Override
        protected String doInBackground(ArrayList<String> ... BeforeArray) {
            int count;
            try {
                // BeforeArray[0] is beforeAudio as passed by the click handler, whose guard keeps
                // it non-empty.
                int size = BeforeArray[0].size();
                // Example: 4 files give 25 points each, so the finished files can add up to 100 on
                // their own.
                int percentPerFile = 100/size;
                int estimatedMB =0;
                int filesDone = 0;


                // total size of the files in MB
                for(String audio : BeforeArray[0]){
                    // Size pass: one connection per link to read its Content-Length.
                    URL url = new URL(audio);
                    URLConnection conection = url.openConnection();
                    conection.connect();
                    // getting file length
                    int audioSize = conection.getContentLength();
                    double downAudSize = audioSize;
                    double megaSize = downAudSize/1024/1024;
                    // Summed in MB and truncated each time; 1.9 MB and 1.9 MB give 1, then 3, not
                    // 3.8.
                    estimatedMB = (int)(estimatedMB + megaSize);
                }

                // Sum of the finished files' shares; with 25 points per file it reaches 100 only
                // if every length was known.
                int prevProg = 0;
                // If the first test passes, files go under the primary external storage directory.
                // Otherwise the EXTERNAL_STORAGE path is tried against the external figure. If
                // both tests fail, the status becomes 2.
                if(availableMBInternal > estimatedMB) {
                    for (String audio : BeforeArray[0]) {
                        // input stream to read file - with 8k buffer
                        URL url = new URL(audio);
                        URLConnection c = url.openConnection();
                        // Connected again here only to read the length used for this file's
                        // progress share.
                        c.connect();
                        // getting file length
                        int lenghtOfFile = c.getContentLength();
                        // The bytes come through a separate stream opened on the same URL.
                        InputStream input = new BufferedInputStream(url.openStream(),
                                8192);
                        int downProg = 0;

                        // Output stream to write file
                        File SDCardRoot = new File(Environment.getExternalStorageDirectory() + "/HLSS" + File.separator + "Before Start");
                        // The folder name contains a space and matches the one availableSpace
                        // scans for this section.
                        if (!SDCardRoot.exists()) {
                            SDCardRoot.mkdirs();
                        }

                        // before_0.mp3, before_1.mp3 and so on, in list order.
                        File yourFile = new File(SDCardRoot, "before_" + filesDone + ".mp3");

                        FileOutputStream output = null;
                        try {
                            output = new FileOutputStream(yourFile);

                            byte data[] = new byte[1024];
                            long total = 0;
                            while ((count = input.read(data)) != -1) {
                                total += count;
                                // publishing the progress....
                                if (lenghtOfFile > 0) {
                                    // Example: 25 points per file, a 4,000,000-byte file and
                                    // 3,000,000 bytes read give 3,000,000 × 25 / 4,000,000 = 18.
                                    downProg = (int) (total * percentPerFile / lenghtOfFile);
                                }
                                // The bar shows finished shares plus the current file's share,
                                // e.g. 50 + 18 = 68 on the third of four files.
                                publishProgress(downProg+prevProg);
                                output.write(data, 0, count);
                            }

                            filesDone += 1;
                            prevProg += downProg;
                            // The flag is set only when the count reaches the list size.
                            // publishProgress(100) covers any rounding shortfall, such as three
                            // files ending at 99.
                            if(filesDone == size){
                                audio2 = 1;
                                publishProgress(100);
                            }
                            // flushing output
                            output.flush();
                        } finally {
                            // closing streams
                            if (output != null) {
                                // Closed in the finally, so a failed write still releases the
                                // file.
                                output.close();
                            }
                            input.close();
                        }
                    }
                }
                else{
                    // Reached only when the data-directory figure is not above the estimate; the
                    // EXTERNAL_STORAGE figure gets the same test.
                    if(availableMBExternal > estimatedMB) {
                        for (String audio : BeforeArray[0]) {
                            // input stream to read file - with 8k buffer
                            URL url = new URL(audio);
                            URLConnection c = url.openConnection();
                            c.connect();
                            // getting file length
                            int lenghtOfFile = c.getContentLength();

                            InputStream input = new BufferedInputStream(url.openStream(),
                                    8192);

                            int downProg = 0;

                            // Read again for every file; it names the same root availableSpace
                            // measured for availableMBExternal.
                            String ext = System.getenv("EXTERNAL_STORAGE");

                            // Output stream to write file
                            File SDCardRoot = new File(ext + File.separator + "HLSS" + File.separator + "Before Start");
                            if (!SDCardRoot.exists()) {
                                SDCardRoot.mkdirs();
                            }

                            // Same names as the first branch, under the EXTERNAL_STORAGE root.
                            File yourFile = new File(SDCardRoot, "before_" + filesDone + ".mp3");

                            FileOutputStream output = null;
                            try {
                                output = new FileOutputStream(yourFile);

                                byte data[] = new byte[1024];
                                long total = 0;
                                while ((count = input.read(data)) != -1) {
                                    total += count;
                                    // publishing the progress....
                                    if (lenghtOfFile > 0) {
                                        downProg = (int) (total * percentPerFile / lenghtOfFile);
                                    }
                                    publishProgress(downProg+prevProg);
                                    output.write(data, 0, count);
                                }

                                filesDone += 1;
                                prevProg += downProg;
                                // As in the first branch, only a fully read last file sets the
                                // flag.
                                if(filesDone == size){
                                    audio2 = 1;
                                    publishProgress(100);
                                }
                                // flushing output
                                output.flush();
                            } finally {
                                // closing streams
                                if (output != null) {
                                    output.close();
                                }
                                input.close();
                            }
                        }
                    }
                    else{
                        // Both tests failed: no file is fetched and onPostExecute shows the toast.
                        audio2 = 2;
                    }
                }
            } catch (Exception e) {
                // Logged under its own tag; the flag stays as it was, usually 0, so onPostExecute
                // re-enables the icon.
                Log.e("ERRORINDOWNLOADING___", e.toString());
            }
            return null;
        }

        /**
         * Updating progress bar
         */
        protected void onProgressUpdate(Integer... progress) {
            // setting progress percentage
            int prog = progress[0];
            // UI-thread update of the Before Start bar from each published value.
            beforeimageView2.setProgress(prog);
        }

        /**
         * After completing background task
         **/
        @Override
        protected void onPostExecute(String file_url) {
            // Flag 1: key 2 is saved, the icon switches, and the combined counter moves on by one.
            if(audio2 == 1) {
                SharedPreferences sharedPreferences = getSharedPreferences("AudioPref", Context.MODE_PRIVATE);
                SharedPreferences.Editor ed = sharedPreferences.edit();
                ed.putInt("2", 1);
                ed.apply();
                beforeimageView1.setImageResource(R.drawable.right_profile);
                // Moves the All bar by one eleventh; e.g. from 2 completions, 18, to 3, 27.
                updateAllAudioStatus();
            }

            else if(audio2 == 2){
                // Flag 2: toast, then the icon becomes clickable again for a retry.
                Toast.makeText(getApplicationContext(),"No memory space to download audio files",Toast.LENGTH_SHORT).show();
                beforeimageView1.setClickable(true);
            }

            else {
                // Flag 0 after an exception: the icon is re-enabled silently.
                beforeimageView1.setClickable(true);
            }
        }
    }



    /**
     * Imagination task: writes img_N.mp3 into HLSS/Imagination from the merged Imaginations and
     * Imagination links, reports on imgimageView2 and uses audio3 and key 3. It tests the figures
     * left by the last availableSpace run.
     */
    class DownloadFileFromURL3 extends AsyncTask<ArrayList<String>, Integer, String> {

        /**
         * Before starting background thread
         */
        @Override
        protected void onPreExecute() {
            // No setup before the background work; the icon was disabled by the click handler.
            super.onPreExecute();
        }


        @Override
        protected String doInBackground(ArrayList<String>... ImgArray) {
            int count;
            try {
                // Size of imaginationAudio, the combined count of both Imagination groups.
                int size = ImgArray[0].size();
                // Example: 12 links give 8 points each, so finished files sum to 96 and the final
                // publishProgress(100) closes the gap.
                int percentPerFile = 100/size;
                int estimatedMB =0;
                int filesDone = 0;

                // total size of the files in MB
                for(String audio : ImgArray[0]){
                    // Size pass over every link before any byte is saved, so a slow server delays
                    // the first file by one round trip per link.
                    URL url = new URL(audio);
                    URLConnection conection = url.openConnection();
                    conection.connect();
                    // getting file length
                    int audioSize = conection.getContentLength();
                    double downAudSize = audioSize;
                    double megaSize = downAudSize/1024/1024;
                    // Truncated to whole MB after each addition; twelve files of 0.9 MB each add
                    // up to 0, because every step truncates 0.9 back to 0.
                    estimatedMB = (int)(estimatedMB + megaSize);
                }

                // Reset per task; each finished file adds its final share.
                int prevProg = 0;
                // Data-directory figure against the estimate; passing sends the files under the
                // primary external storage directory.
                if(availableMBInternal > estimatedMB) {
                    for (String audio : ImgArray[0]) {
                        // input stream to read file - with 8k buffer
                        URL url = new URL(audio);
                        URLConnection c = url.openConnection();
                        c.connect();
                        // getting file length
                        int lenghtOfFile = c.getContentLength();
                        InputStream input = new BufferedInputStream(url.openStream(),
                                8192);
                        int downProg = 0;

                        // Output stream to write file
                        File SDCardRoot = new File(Environment.getExternalStorageDirectory() + "/HLSS" + File.separator + "Imagination");
                        if (!SDCardRoot.exists()) {
                            SDCardRoot.mkdirs();
                        }

                        // img_0.mp3, img_1.mp3 and so on, with the Imaginations links first and
                        // the Imagination links after them.
                        File yourFile = new File(SDCardRoot, "img_" + filesDone + ".mp3");

                        FileOutputStream output = null;
                        try {
                            output = new FileOutputStream(yourFile);

                            byte data[] = new byte[1024];
                            long total = 0;
                            while ((count = input.read(data)) != -1) {
                                total += count;
                                // publishing the progress....
                                if (lenghtOfFile > 0) {
                                    // Example: 8 points per file, a 1,000,000-byte file and
                                    // 500,000 bytes read give 4.
                                    downProg = (int) (total * percentPerFile / lenghtOfFile);
                                }
                                // With five files done at 8 each, the sixth file halfway through
                                // shows 40 + 4 = 44.
                                publishProgress(downProg+prevProg);
                                output.write(data, 0, count);
                            }

                            filesDone += 1;
                            prevProg += downProg;
                            // Only the twelfth fully read file in the example sets audio3 to 1.
                            if(filesDone == size){
                                audio3 = 1;
                                publishProgress(100);
                            }
                            // flushing output
                            output.flush();
                        } finally {
                            // closing streams
                            if (output != null) {
                                output.close();
                            }
                            // Input closed in the finally, whether or not the copy succeeded.
                            input.close();
                        }
                    }
                }
                else{
                    // Fallback test on the EXTERNAL_STORAGE figure, reached only when the first
                    // test fails.
                    if(availableMBExternal > estimatedMB) {
                        for (String audio : ImgArray[0]) {
                            // input stream to read file - with 8k buffer
                            URL url = new URL(audio);
                            URLConnection c = url.openConnection();
                            c.connect();
                            // getting file length
                            int lenghtOfFile = c.getContentLength();

                            InputStream input = new BufferedInputStream(url.openStream(),
                                    8192);

                            int downProg = 0;

                            // The same variable availableSpace read, so writes go where the tested
                            // space was measured.
                            String ext = System.getenv("EXTERNAL_STORAGE");

                            // Output stream to write file
                            File SDCardRoot = new File(ext + File.separator + "HLSS" + File.separator + "Imagination");
                            if (!SDCardRoot.exists()) {
                                SDCardRoot.mkdirs();
                            }

                            // Same names as the first branch under the fallback root.
                            File yourFile = new File(SDCardRoot, "img_" + filesDone + ".mp3");

                            FileOutputStream output = null;
                            try {
                                output = new FileOutputStream(yourFile);

                                byte data[] = new byte[1024];
                                long total = 0;
                                while ((count = input.read(data)) != -1) {
                                    total += count;
                                    // publishing the progress....
                                    if (lenghtOfFile > 0) {
                                        downProg = (int) (total * percentPerFile / lenghtOfFile);
                                    }

                                    publishProgress(downProg+prevProg);
                                    output.write(data, 0, count);
                                }

                                filesDone += 1;
                                prevProg += downProg;
                                // The completion rule is the same in this branch.
                                if(filesDone == size){
                                    audio3 = 1;
                                    publishProgress(100);
                                }
                                // flushing output
                                output.flush();
                            } finally {
                                // closing streams
                                if (output != null) {
                                    output.close();
                                }
                                input.close();
                            }
                        }
                    }
                    else{
                        // Neither figure covers the estimate, so audio3 becomes 2.
                        audio3 = 2;
                    }
                }
            } catch (Exception e) {
                // Logged; the flag keeps its previous value and onPostExecute acts on it.
                Log.e("Errorrrr: ", e.toString());
            }
            return null;
        }

        /**
         * Updating progress bar
         */
        protected void onProgressUpdate(Integer... progress) {
            // setting progress percentage
            int prog = progress[0];
            // UI-thread update of the Imagination bar.
            imgimageView2.setProgress(prog);
        }

        /**
         * After completing background task
         **/
        @Override
        protected void onPostExecute(String file_url) {
            // Flag 1: key 3 is saved, the icon switches and the combined counter grows by one.
            if(audio3 == 1) {
                SharedPreferences sharedPreferences = getSharedPreferences("AudioPref", Context.MODE_PRIVATE);
                SharedPreferences.Editor ed = sharedPreferences.edit();
                ed.putInt("3", 1);
                ed.apply();

                imgimageView1.setImageResource(R.drawable.right_profile);
                updateAllAudioStatus();
            }

            else if(audio3 == 2){
                // Flag 2: no-space toast and the icon re-enabled; the 2 stays until a retry
                // changes it.
                Toast.makeText(getApplicationContext(),"No memory space to download audio files",Toast.LENGTH_SHORT).show();
                imgimageView1.setClickable(true);
            }

            else {
                // Flag 0 after an exception: the icon is re-enabled silently.
                imgimageView1.setClickable(true);
            }
        }
    }


    /**
     * Need task: writes need_N.mp3 into HLSS/Need, reports on needimageView2 and uses audio4 and
     * key 4, against the figures from the last availableSpace run.
     */
    class DownloadFileFromURL4 extends AsyncTask<ArrayList<String>, Integer, String> {

        /**
         * Before starting background thread
         */
        @Override
        protected void onPreExecute() {
            // No setup; the Need icon is already unclickable.
            super.onPreExecute();
        }


        @Override
        protected String doInBackground(ArrayList<String>... NeedArray) {
            int count;
            try {
                int size = NeedArray[0].size();
                // Example: 6 links give 16 points each, 96 after the last file, then
                // publishProgress(100) lifts the bar to 100.
                int percentPerFile = 100/size;
                int estimatedMB =0;
                int filesDone = 0;

                // total size of the files in MB
                for(String audio : NeedArray[0]){
                    // One connection per link, used only for its Content-Length.
                    URL url = new URL(audio);
                    URLConnection conection = url.openConnection();
                    conection.connect();
                    // getting file length
                    int audioSize = conection.getContentLength();
                    double downAudSize = audioSize;
                    double megaSize = downAudSize/1024/1024;
                    // A link whose server reports no length adds about -0.000001 MB, and
                    // truncation then lowers a positive sum by one.
                    estimatedMB = (int)(estimatedMB + megaSize);
                }

                int prevProg = 0;
                // Passing this test writes under Environment.getExternalStorageDirectory().
                if(availableMBInternal > estimatedMB) {

                    for (String audio : NeedArray[0]) {
                        // input stream to read file - with 8k buffer
                        URL url = new URL(audio);
                        URLConnection c = url.openConnection();
                        c.connect();
                        // getting file length
                        int lenghtOfFile = c.getContentLength();
                        // Bytes read from a second connection opened by url.openStream().
                        InputStream input = new BufferedInputStream(url.openStream(),
                                8192);

                        int downProg = 0;

                        // Output stream to write file
                        File SDCardRoot = new File(Environment.getExternalStorageDirectory() + "/HLSS" + File.separator + "Need");
                        if (!SDCardRoot.exists()) {
                            SDCardRoot.mkdirs();
                        }

                        // need_0.mp3 upward, in the order of the Need group in the response.
                        File yourFile = new File(SDCardRoot, "need_" + filesDone + ".mp3");

                        FileOutputStream output = null;
                        try {
                            output = new FileOutputStream(yourFile);

                            byte data[] = new byte[1024];
                            long total = 0;
                            while ((count = input.read(data)) != -1) {
                                total += count;
                                // publishing the progress....
                                if (lenghtOfFile > 0) {
                                    // Example: 16 points per file, a 3,000,000-byte file and
                                    // 1,500,000 bytes read give 8.
                                    downProg = (int) (total * percentPerFile / lenghtOfFile);
                                }
                                // Third of six files halfway through: 32 + 8 = 40.
                                publishProgress(downProg+prevProg);
                                output.write(data, 0, count);
                            }
                            filesDone += 1;
                            prevProg += downProg;
                            // Set only after the sixth file in the example has been read to its
                            // end.
                            if(filesDone == size){
                                audio4 = 1;
                                publishProgress(100);
                            }
                            // flushing output
                            output.flush();
                        } finally {
                            // closing streams
                            if (output != null) {
                                output.close();
                            }
                            // Input released in the finally even if the write failed.
                            input.close();
                        }
                    }
                }
                else{
                    // Second test, on the EXTERNAL_STORAGE figure.
                    if(availableMBExternal > estimatedMB) {
                        for (String audio : NeedArray[0]) {
                            // input stream to read file - with 8k buffer
                            URL url = new URL(audio);
                            URLConnection c = url.openConnection();
                            c.connect();
                            // getting file length
                            int lenghtOfFile = c.getContentLength();

                            InputStream input = new BufferedInputStream(url.openStream(),
                                    8192);

                            int downProg = 0;

                            // The same environment variable availableSpace measured.
                            String ext = System.getenv("EXTERNAL_STORAGE");

                            // Output stream to write file
                            File SDCardRoot = new File(ext + File.separator + "HLSS" + File.separator + "Need");
                            if (!SDCardRoot.exists()) {
                                SDCardRoot.mkdirs();
                            }

                            // Names repeat the first branch's pattern under the fallback root.
                            File yourFile = new File(SDCardRoot, "need_" + filesDone + ".mp3");

                            FileOutputStream output = null;
                            try {
                                output = new FileOutputStream(yourFile);

                                byte data[] = new byte[1024];
                                long total = 0;
                                while ((count = input.read(data)) != -1) {
                                    total += count;
                                    // publishing the progress....
                                    if (lenghtOfFile > 0) {
                                        downProg = (int) (total * percentPerFile / lenghtOfFile);
                                    }
                                    publishProgress(downProg+prevProg);
                                    output.write(data, 0, count);
                                }
                                filesDone += 1;
                                prevProg += downProg;
                                // Same completion rule in the fallback.
                                if(filesDone == size){
                                    audio4 = 1;
                                    publishProgress(100);
                                }
                                // flushing output
                                output.flush();
                            } finally {
                                // closing streams
                                if (output != null) {
                                    output.close();
                                }
                                input.close();
                            }
                        }
                    }
                    else{
                        // Neither test passed, so audio4 becomes 2.
                        audio4 = 2;
                    }
                }
            } catch (Exception e) {
                // Logged; onPostExecute then sees the flag unchanged.
                Log.e("Error: ", e.toString());
            }
            return null;
        }

        /**
         * Updating progress bar
         */
        protected void onProgressUpdate(Integer... progress) {
            // setting progress percentage
            int prog = progress[0];
            // UI-thread update of the Need bar.
            needimageView2.setProgress(prog);
        }

        /**
         * After completing background task
         **/
        @Override
        protected void onPostExecute(String file_url) {
            // Flag 1: key 4 is saved, the icon switches and the combined counter grows.
            if(audio4 == 1) {
                SharedPreferences sharedPreferences = getSharedPreferences("AudioPref", Context.MODE_PRIVATE);
                SharedPreferences.Editor ed = sharedPreferences.edit();
                ed.putInt("4", 1);
                ed.apply();

                needimageView1.setImageResource(R.drawable.right_profile);
                updateAllAudioStatus();
            }

            else if(audio4 == 2){
                // Flag 2: toast and re-enable so a later tap can retry.
                Toast.makeText(getApplicationContext(),"No memory space to download audio files",Toast.LENGTH_SHORT).show();
                needimageView1.setClickable(true);
            }

            else {
                // Flag 0: re-enabled without a message.
                needimageView1.setClickable(true);
            }
        }
    }


    /**
     * Awareness task: writes awareness_N.mp3 into HLSS/Awareness, reports on awareimageView2 and
     * uses audio5 and key 5, testing the space figures from the last availableSpace run.
     */
    class DownloadFileFromURL5 extends AsyncTask<ArrayList<String>, Integer, String> {

        /**
         * Before starting background thread
         */
        @Override
        protected void onPreExecute() {
            // No setup; the Awareness icon was disabled by its click handler.
            super.onPreExecute();
        }


        @Override
        protected String doInBackground(ArrayList<String>... AwarenessArray) {
            int count;
            try {
                // Size of awarenessAudio, checked non-empty by the click guard.
                int size = AwarenessArray[0].size();
                // Example: 5 links give 20 points each, so five known lengths add up to exactly
                // 100.
                int percentPerFile = 100/size;
                int estimatedMB =0;
                int filesDone = 0;

                // total size of the files in MB
                for(String audio : AwarenessArray[0]){
                    // First pass only measures; a network error here ends the task before any file
                    // is written.
                    URL url = new URL(audio);
                    URLConnection conection = url.openConnection();
                    conection.connect();
                    // getting file length
                    int audioSize = conection.getContentLength();
                    double downAudSize = audioSize;
                    double megaSize = downAudSize/1024/1024;
                    // Truncated MB sum; 10.6 MB and 3.7 MB give 10, then 13.
                    estimatedMB = (int)(estimatedMB + megaSize);
                }

                int prevProg = 0;
                // Data-directory figure; on success the files go under the primary external
                // storage directory.
                if(availableMBInternal > estimatedMB) {

                    for (String audio : AwarenessArray[0]) {
                        // input stream to read file - with 8k buffer
                        URL url = new URL(audio);
                        URLConnection c = url.openConnection();
                        c.connect();
                        // getting file length
                        int lenghtOfFile = c.getContentLength();
                        // The bytes arrive through a second connection to the same link.
                        InputStream input = new BufferedInputStream(url.openStream(),
                                8192);

                        int downProg = 0;

                        // Awareness folder, created on first use.
                        File SDCardRoot = new File(Environment.getExternalStorageDirectory() + "/HLSS" + File.separator + "Awareness");
                        if (!SDCardRoot.exists()) {
                            SDCardRoot.mkdirs();
                        }

                        // awareness_0.mp3 upward, matching the list order.
                        File yourFile = new File(SDCardRoot, "awareness_" + filesDone + ".mp3");

                        FileOutputStream output = null;
                        try {
                            output = new FileOutputStream(yourFile);

                            byte data[] = new byte[1024];
                            long total = 0;
                            while ((count = input.read(data)) != -1) {
                                total += count;
                                // publishing the progress....
                                if (lenghtOfFile > 0) {
                                    // Example: 20 points per file, a 5,000,000-byte file and
                                    // 4,000,000 bytes read give 16.
                                    downProg = (int) (total * percentPerFile / lenghtOfFile);
                                }
                                // Second file at that point: 20 + 16 = 36.
                                publishProgress(downProg+prevProg);
                                output.write(data, 0, count);
                            }
                            filesDone += 1;
                            prevProg += downProg;
                            // The flag becomes 1 only after the fifth file in the example ends
                            // normally.
                            if(filesDone == size){
                                audio5 = 1;
                                publishProgress(100);
                            }
                            // flushing output
                            output.flush();
                        } finally {
                            // closing streams
                            if (output != null) {
                                output.close();
                            }
                            // Input closed in the finally.
                            input.close();
                        }
                    }
                }
                else{
                    // Fallback test with the EXTERNAL_STORAGE figure.
                    if(availableMBExternal > estimatedMB) {
                        for (String audio : AwarenessArray[0]) {
                            // input stream to read file - with 8k buffer
                            URL url = new URL(audio);
                            URLConnection c = url.openConnection();
                            c.connect();
                            // getting file length
                            int lenghtOfFile = c.getContentLength();

                            InputStream input = new BufferedInputStream(url.openStream(),
                                    8192);

                            int downProg = 0;

                            // Same environment value availableSpace used for the external figure.
                            String ext = System.getenv("EXTERNAL_STORAGE");

                            File SDCardRoot = new File(ext + File.separator + "HLSS" + File.separator + "Awareness");
                            if (!SDCardRoot.exists()) {
                                SDCardRoot.mkdirs();
                            }

                            // Same naming under the fallback root.
                            File yourFile = new File(SDCardRoot, "awareness_" + filesDone + ".mp3");

                            FileOutputStream output = null;
                            try {
                                output = new FileOutputStream(yourFile);

                                byte data[] = new byte[1024];
                                long total = 0;
                                while ((count = input.read(data)) != -1) {
                                    total += count;
                                    // publishing the progress....
                                    if (lenghtOfFile > 0) {
                                        downProg = (int) (total * percentPerFile / lenghtOfFile);
                                    }
                                    publishProgress(downProg+prevProg);
                                    output.write(data, 0, count);
                                }
                                filesDone += 1;
                                prevProg += downProg;
                                // Completion rule as in the first branch.
                                if(filesDone == size){
                                    audio5 = 1;
                                    publishProgress(100);
                                }
                                // flushing output
                                output.flush();
                            } finally {
                                // closing streams
                                if (output != null) {
                                    output.close();
                                }
                                input.close();
                            }
                        }
                    }
                    else{
                        // No room by either figure: audio5 becomes 2.
                        audio5 = 2;
                    }
                }
            } catch (Exception e) {
                // Logged; the flag is left as it was.
                Log.e("Error: ", e.toString());
            }
            return null;
        }

        /**
         * Updating progress bar
         */
        protected void onProgressUpdate(Integer... progress) {
            // setting progress percentage
            int prog = progress[0];
            // UI-thread update of the Awareness bar.
            awareimageView2.setProgress(prog);
        }

        /**
         * After completing background task
         **/
        @Override
        protected void onPostExecute(String file_url) {
            // Flag 1: key 5 is saved, the icon switches and the combined counter grows.
            if(audio5 == 1) {
                SharedPreferences sharedPreferences = getSharedPreferences("AudioPref", Context.MODE_PRIVATE);
                SharedPreferences.Editor ed = sharedPreferences.edit();
                ed.putInt("5", 1);
                ed.apply();

                awareimageView1.setImageResource(R.drawable.right_profile);
                updateAllAudioStatus();
            }

            else if(audio5 == 2){
                // Flag 2: toast and re-enable.
                Toast.makeText(getApplicationContext(),"No memory space to download audio files",Toast.LENGTH_SHORT).show();
                awareimageView1.setClickable(true);
            }

            else {
                // Flag 0: re-enabled silently.
                awareimageView1.setClickable(true);
            }
        }
    }


    /**
     * Linkage task: writes link_N.mp3 into HLSS/Linkage, reports on linkimageView2 and uses audio6
     * and key 6, against the figures from the last availableSpace run.
     */
    class DownloadFileFromURL6 extends AsyncTask<ArrayList<String>, Integer, String> {

        /**
         * Before starting background thread
         */
        @Override
        protected void onPreExecute() {
            // No setup needed before the background work.
            super.onPreExecute();
        }


        @Override
        protected String doInBackground(ArrayList<String>... LinkageArray) {
            int count;
            try {
                int size = LinkageArray[0].size();
                // Example: 9 links give 11 points each, 99 in total before the closing
                // publishProgress(100).
                int percentPerFile = 100/size;
                int estimatedMB =0;
                int filesDone = 0;

                // total size of the files in MB
                for(String audio : LinkageArray[0]){
                    // Measures each link with its own connection before downloading.
                    URL url = new URL(audio);
                    URLConnection conection = url.openConnection();
                    conection.connect();
                    // getting file length
                    int audioSize = conection.getContentLength();
                    double downAudSize = audioSize;
                    double megaSize = downAudSize/1024/1024;
                    // Truncated sum in MB, compared with the free MB below.
                    estimatedMB = (int)(estimatedMB + megaSize);
                }

                int prevProg = 0;
                // Strictly greater comparison; equal falls through to the fallback.
                if(availableMBInternal > estimatedMB) {

                    for (String audio : LinkageArray[0]) {
                        // input stream to read file - with 8k buffer
                        URL url = new URL(audio);
                        URLConnection c = url.openConnection();
                        c.connect();
                        // getting file length
                        int lenghtOfFile = c.getContentLength();
                        // Second connection supplies the bytes.
                        InputStream input = new BufferedInputStream(url.openStream(),
                                8192);

                        int downProg = 0;

                        // Linkage folder, created on first use.
                        File SDCardRoot = new File(Environment.getExternalStorageDirectory() + "/HLSS" + File.separator + "Linkage");
                        if (!SDCardRoot.exists()) {
                            SDCardRoot.mkdirs();
                        }

                        // link_0.mp3 upward in list order.
                        File yourFile = new File(SDCardRoot, "link_" + filesDone + ".mp3");

                        FileOutputStream output = null;
                        try {
                            output = new FileOutputStream(yourFile);

                            byte data[] = new byte[1024];
                            long total = 0;
                            while ((count = input.read(data)) != -1) {
                                total += count;
                                // publishing the progress....
                                if (lenghtOfFile > 0) {
                                    // Example: 11 points per file, a 2,200,000-byte file and
                                    // 1,100,000 bytes read give 5.
                                    downProg = (int) (total * percentPerFile / lenghtOfFile);
                                }
                                // Fourth of nine files halfway through: 33 + 5 = 38.
                                publishProgress(downProg+prevProg);
                                output.write(data, 0, count);
                            }
                            filesDone += 1;
                            prevProg += downProg;
                            // Set after the ninth fully read file in the example.
                            if(filesDone == size){
                                audio6 = 1;
                                publishProgress(100);
                            }
                            // flushing output
                            output.flush();
                        } finally {
                            // closing streams
                            if (output != null) {
                                output.close();
                            }
                            // Input closed in the finally.
                            input.close();
                        }
                    }
                }
                else{
                    // Fallback test with the EXTERNAL_STORAGE figure.
                    if(availableMBExternal > estimatedMB) {
                        for (String audio : LinkageArray[0]) {
                            // input stream to read file - with 8k buffer
                            URL url = new URL(audio);
                            URLConnection c = url.openConnection();
                            c.connect();
                            // getting file length
                            int lenghtOfFile = c.getContentLength();

                            InputStream input = new BufferedInputStream(url.openStream(),
                                    8192);

                            int downProg = 0;

                            // Same environment value availableSpace used.
                            String ext = System.getenv("EXTERNAL_STORAGE");


                            File SDCardRoot = new File(ext + File.separator + "HLSS" + File.separator + "Linkage");
                            if (!SDCardRoot.exists()) {
                                SDCardRoot.mkdirs();
                            }

                            // Same naming under the fallback root.
                            File yourFile = new File(SDCardRoot, "link_" + filesDone + ".mp3");

                            FileOutputStream output = null;
                            try {
                                output = new FileOutputStream(yourFile);

                                byte data[] = new byte[1024];
                                long total = 0;
                                while ((count = input.read(data)) != -1) {
                                    total += count;
                                    // publishing the progress....
                                    if (lenghtOfFile > 0) {
                                        downProg = (int) (total * percentPerFile / lenghtOfFile);
                                    }
                                    publishProgress(downProg+prevProg);
                                    output.write(data, 0, count);
                                }
                                filesDone += 1;
                                prevProg += downProg;
                                // Completion rule unchanged in the fallback.
                                if(filesDone == size){
                                    audio6 = 1;
                                    publishProgress(100);
                                }
                                // flushing output
                                output.flush();
                            } finally {
                                // closing streams
                                if (output != null) {
                                    output.close();
                                }
                                input.close();
                            }
                        }
                    }
                    else{
                        // Neither figure fits the estimate: audio6 becomes 2.
                        audio6 = 2;
                    }
                }
            } catch (Exception e) {
                // Logged; the flag stays as it was.
                Log.e("Error: ", e.toString());
            }
            return null;
        }

        /**
         * Updating progress bar
         */
        protected void onProgressUpdate(Integer... progress) {
            // setting progress percentage
            int prog = progress[0];
            // UI-thread update of the Linkage bar.
            linkimageView2.setProgress(prog);
        }

        /**
         * After completing background task
         **/
        @Override
        protected void onPostExecute(String file_url) {
            // Flag 1: key 6 is saved, the icon switches and the combined counter grows.
            if(audio6 == 1) {
                SharedPreferences sharedPreferences = getSharedPreferences("AudioPref", Context.MODE_PRIVATE);
                SharedPreferences.Editor ed = sharedPreferences.edit();
                ed.putInt("6", 1);
                ed.apply();

                linkimageView1.setImageResource(R.drawable.right_profile);
                updateAllAudioStatus();
            }

            else if(audio6 == 2){
                // Flag 2: toast and re-enable.
                Toast.makeText(getApplicationContext(),"No memory space to download audio files",Toast.LENGTH_SHORT).show();
                linkimageView1.setClickable(true);
            }

            else {
                // Flag 0: re-enabled silently.
                linkimageView1.setClickable(true);
            }
        }
    }


    /**
     * Pseudo Logic task: writes logic_N.mp3 into HLSS/Pseudo Logic, reports on pseimageView2 and
     * uses audio7 and key 7, testing the figures from the last availableSpace run.
     */
    class DownloadFileFromURL7 extends AsyncTask<ArrayList<String>, Integer, String> {

        /**
         * Before starting background thread
         */
        @Override
        protected void onPreExecute() {
            // No setup; the icon was disabled by its click handler.
            super.onPreExecute();
        }


        @Override
        protected String doInBackground(ArrayList<String>... PseudoArray) {
            int count;
            try {
                int size = PseudoArray[0].size();
                // Example: 2 links give 50 points each.
                int percentPerFile = 100/size;
                int estimatedMB =0;
                int filesDone = 0;

                // total size of the files in MB
                for(String audio : PseudoArray[0]){
                    // Size pass, one connection per link.
                    URL url = new URL(audio);
                    URLConnection conection = url.openConnection();
                    conection.connect();
                    // getting file length
                    int audioSize = conection.getContentLength();
                    double downAudSize = audioSize;
                    double megaSize = downAudSize/1024/1024;
                    // MB sum truncated after each file.
                    estimatedMB = (int)(estimatedMB + megaSize);
                }

                int prevProg = 0;
                // Data-directory test; success writes under the primary external storage
                // directory.
                if(availableMBInternal > estimatedMB) {
                    for (String audio : PseudoArray[0]) {
                        // input stream to read file - with 8k buffer
                        URL url = new URL(audio);
                        URLConnection c = url.openConnection();
                        c.connect();
                        // getting file length
                        int lenghtOfFile = c.getContentLength();
                        // The bytes come from a separate stream on the same URL.
                        InputStream input = new BufferedInputStream(url.openStream(),
                                8192);

                        int downProg = 0;

                        // The folder name has a space and matches the name availableSpace scans.
                        File SDCardRoot = new File(Environment.getExternalStorageDirectory() + "/HLSS" + File.separator + "Pseudo Logic");
                        if (!SDCardRoot.exists()) {
                            SDCardRoot.mkdirs();
                        }

                        // logic_0.mp3 upward in list order.
                        File yourFile = new File(SDCardRoot, "logic_" + filesDone + ".mp3");

                        FileOutputStream output = null;
                        try {
                            output = new FileOutputStream(yourFile);

                            byte data[] = new byte[1024];
                            long total = 0;
                            while ((count = input.read(data)) != -1) {
                                total += count;
                                // publishing the progress....
                                if (lenghtOfFile > 0) {
                                    // Example: 50 points per file, an 8,000,000-byte file and
                                    // 2,000,000 bytes read give 12.
                                    downProg = (int) (total * percentPerFile / lenghtOfFile);
                                }
                                // Second of two files at that point: 50 + 12 = 62.
                                publishProgress(downProg+prevProg);
                                output.write(data, 0, count);
                            }
                            filesDone += 1;
                            prevProg += downProg;
                            // The flag becomes 1 after the second file in the example ends
                            // normally.
                            if(filesDone == size){
                                audio7 = 1;
                                publishProgress(100);
                            }
                            // flushing output
                            output.flush();
                        } finally {
                            // closing streams
                            if (output != null) {
                                output.close();
                            }
                            // Input closed in the finally.
                            input.close();
                        }
                    }
                }
                else{
                    // Fallback test with the EXTERNAL_STORAGE figure.
                    if(availableMBExternal > estimatedMB) {
                        for (String audio : PseudoArray[0]) {
                            // input stream to read file - with 8k buffer
                            URL url = new URL(audio);
                            URLConnection c = url.openConnection();
                            c.connect();
                            // getting file length
                            int lenghtOfFile = c.getContentLength();

                            InputStream input = new BufferedInputStream(url.openStream(),
                                    8192);

                            int downProg = 0;

                            // The same variable availableSpace read for the external figure.
                            String ext = System.getenv("EXTERNAL_STORAGE");

                            File SDCardRoot = new File(ext + File.separator + "HLSS" + File.separator + "Pseudo Logic");
                            if (!SDCardRoot.exists()) {
                                SDCardRoot.mkdirs();
                            }

                            // Same naming under the fallback root.
                            File yourFile = new File(SDCardRoot, "logic_" + filesDone + ".mp3");

                            FileOutputStream output = null;
                            try {
                                output = new FileOutputStream(yourFile);

                                byte data[] = new byte[1024];
                                long total = 0;
                                while ((count = input.read(data)) != -1) {
                                    total += count;
                                    // publishing the progress....
                                    if (lenghtOfFile > 0) {
                                        downProg = (int) (total * percentPerFile / lenghtOfFile);
                                    }
                                    publishProgress(downProg+prevProg);
                                    output.write(data, 0, count);
                                }
                                filesDone += 1;
                                prevProg += downProg;
                                // Completion rule unchanged.
                                if(filesDone == size){
                                    audio7 = 1;
                                    publishProgress(100);
                                }
                                // flushing output
                                output.flush();
                            } finally {
                                // closing streams
                                if (output != null) {
                                    output.close();
                                }
                                input.close();
                            }
                        }
                    }
                    else{
                        // No room by either figure: audio7 becomes 2.
                        audio7 = 2;
                    }
                }
            } catch (Exception e) {
                // Logged; the flag stays as it was.
                Log.e("Error: ", e.toString());
            }
            return null;
        }

        /**
         * Updating progress bar
         */
        protected void onProgressUpdate(Integer... progress) {
            // setting progress percentage
            int prog = progress[0];
            // UI-thread update of the Pseudo Logic bar.
            pseimageView2.setProgress(prog);
        }

        /**
         * After completing background task
         **/
        @Override
        protected void onPostExecute(String file_url) {
            // Flag 1: key 7 is saved, the icon switches and the combined counter grows.
            if(audio7 == 1) {
                SharedPreferences sharedPreferences = getSharedPreferences("AudioPref", Context.MODE_PRIVATE);
                SharedPreferences.Editor ed = sharedPreferences.edit();
                ed.putInt("7", 1);
                ed.apply();

                pseimageView1.setImageResource(R.drawable.right_profile);
                updateAllAudioStatus();
            }

            else if(audio7 == 2){
                // Flag 2: toast and re-enable.
                Toast.makeText(getApplicationContext(),"No memory space to download audio files",Toast.LENGTH_SHORT).show();
                pseimageView1.setClickable(true);
            }

            else {
                // Flag 0: re-enabled silently.
                pseimageView1.setClickable(true);
            }
        }
    }


    /**
     * Negation task: writes negation_N.mp3 into HLSS/Negation, reports on negaimageView2 and uses
     * audio8 and key 8, against the figures left by availableSpace.
     */
    class DownloadFileFromURL8 extends AsyncTask<ArrayList<String>, Integer, String> {

        /**
         * Before starting background thread
         */
        @Override
        protected void onPreExecute() {
            // No setup before the background work.
            super.onPreExecute();
        }


        @Override
        protected String doInBackground(ArrayList<String>... NegationArray) {
            int count;
            try {
                int size = NegationArray[0].size();
                // Example: 8 links give 12 points each, 96 in total before the final 100.
                int percentPerFile = 100/size;
                int estimatedMB =0;
                int filesDone = 0;

                // total size of the files in MB
                for(String audio : NegationArray[0]){
                    // Size pass, one connection per link.
                    URL url = new URL(audio);
                    URLConnection conection = url.openConnection();
                    conection.connect();
                    // getting file length
                    int audioSize = conection.getContentLength();
                    double downAudSize = audioSize;
                    double megaSize = downAudSize/1024/1024;
                    // MB sum, truncated after each addition.
                    estimatedMB = (int)(estimatedMB + megaSize);
                }

                int prevProg = 0;
                // Data-directory figure; success writes under the primary external storage
                // directory.
                if(availableMBInternal > estimatedMB) {
                    for (String audio : NegationArray[0]) {
                        // input stream to read file - with 8k buffer
                        URL url = new URL(audio);
                        URLConnection c = url.openConnection();
                        c.connect();
                        // getting file length
                        int lenghtOfFile = c.getContentLength();
                        // The bytes come through a second connection.
                        InputStream input = new BufferedInputStream(url.openStream(),
                                8192);

                        int downProg = 0;

                        // Negation folder, created when missing.
                        File SDCardRoot = new File(Environment.getExternalStorageDirectory() + "/HLSS" + File.separator + "Negation");
                        if (!SDCardRoot.exists()) {
                            SDCardRoot.mkdirs();
                        }

                        // negation_0.mp3 upward in list order.
                        File yourFile = new File(SDCardRoot, "negation_" + filesDone + ".mp3");

                        FileOutputStream output = null;
                        try {
                            output = new FileOutputStream(yourFile);

                            byte data[] = new byte[1024];
                            long total = 0;
                            while ((count = input.read(data)) != -1) {
                                total += count;
                                // publishing the progress....
                                if (lenghtOfFile > 0) {
                                    // Example: 12 points per file, a 6,000,000-byte file and
                                    // 3,000,000 bytes read give 6.
                                    downProg = (int) (total * percentPerFile / lenghtOfFile);
                                }
                                // Fifth of eight files halfway through: 48 + 6 = 54.
                                publishProgress(downProg+prevProg);
                                output.write(data, 0, count);
                            }
                            filesDone += 1;
                            prevProg += downProg;
                            // Set only after the eighth file in the example is read to its end.
                            if(filesDone == size){
                                audio8 = 1;
                                publishProgress(100);
                            }
                            // flushing output
                            output.flush();
                        } finally {
                            // closing streams
                            if (output != null) {
                                output.close();
                            }
                            // Input closed in the finally.
                            input.close();
                        }
                    }
                }
                else{
                    // Fallback test with the EXTERNAL_STORAGE figure.
                    if(availableMBExternal > estimatedMB) {
                        for (String audio : NegationArray[0]) {
                            // input stream to read file - with 8k buffer
                            URL url = new URL(audio);
                            URLConnection c = url.openConnection();
                            c.connect();
                            // getting file length
                            int lenghtOfFile = c.getContentLength();

                            InputStream input = new BufferedInputStream(url.openStream(),
                                    8192);

                            int downProg = 0;

                            // Same environment value availableSpace used.
                            String ext = System.getenv("EXTERNAL_STORAGE");

                            File SDCardRoot = new File(ext + File.separator + "HLSS" + File.separator + "Negation");
                            if (!SDCardRoot.exists()) {
                                SDCardRoot.mkdirs();
                            }

                            // Same naming under the fallback root.
                            File yourFile = new File(SDCardRoot, "negation_" + filesDone + ".mp3");

                            FileOutputStream output = null;
                            try {
                                output = new FileOutputStream(yourFile);

                                byte data[] = new byte[1024];
                                long total = 0;
                                while ((count = input.read(data)) != -1) {
                                    total += count;
                                    // publishing the progress....
                                    if (lenghtOfFile > 0) {
                                        downProg = (int) (total * percentPerFile / lenghtOfFile);
                                    }
                                    publishProgress(downProg+prevProg);
                                    output.write(data, 0, count);
                                }
                                filesDone += 1;
                                prevProg += downProg;
                                // Completion rule unchanged.
                                if(filesDone == size){
                                    audio8 = 1;
                                    publishProgress(100);
                                }
                                // flushing output
                                output.flush();
                            } finally {
                                // closing streams
                                if (output != null) {
                                    output.close();
                                }
                                input.close();
                            }
                        }
                    }
                    else{
                        // Neither figure fits the estimate: audio8 becomes 2.
                        audio8 = 2;
                    }
                }
            } catch (Exception e) {
                // Logged; the flag stays as it was.
                Log.e("Error: ", e.toString());
            }
            return null;
        }

        /**
         * Updating progress bar
         */
        protected void onProgressUpdate(Integer... progress) {
            // setting progress percentage
            int prog = progress[0];
            // UI-thread update of the Negation bar.
            negaimageView2.setProgress(prog);
        }

        /**
         * After completing background task
         **/
        @Override
        protected void onPostExecute(String file_url) {
            // Flag 1: key 8 is saved, the icon switches and the combined counter grows.
            if(audio8 == 1) {
                SharedPreferences sharedPreferences = getSharedPreferences("AudioPref", Context.MODE_PRIVATE);
                SharedPreferences.Editor ed = sharedPreferences.edit();
                ed.putInt("8", 1);
                ed.apply();

                negaimageView1.setImageResource(R.drawable.right_profile);
                updateAllAudioStatus();
            }

            else if(audio8 == 2){
                // Flag 2: toast and re-enable.
                Toast.makeText(getApplicationContext(),"No memory space to download audio files",Toast.LENGTH_SHORT).show();
                negaimageView1.setClickable(true);
            }

            else {
                // Flag 0: re-enabled silently.
                negaimageView1.setClickable(true);
            }
        }
    }


    /**
     * Assumptions task: writes assumptions_N.mp3 into HLSS/Assumptions, reports on assimageView2
     * and uses audio9 and key 9. Its catch block records nothing, so a failure shows up only as
     * the icon becoming clickable again.
     */
    class DownloadFileFromURL9 extends AsyncTask<ArrayList<String>, Integer, String> {

        /**
         * Before starting background thread
         */
        @Override
        protected void onPreExecute() {
            // No setup; the Assumptions icon is already disabled.
            super.onPreExecute();
        }


        @Override
        protected String doInBackground(ArrayList<String>... AssumptionsArray) {
            int count;
            try {
                int size = AssumptionsArray[0].size();
                // Example: 10 links give 10 points each, exactly 100 when every length is known.
                int percentPerFile = 100/size;
                int estimatedMB =0;
                int filesDone = 0;

                // total size of the files in MB
                for(String audio : AssumptionsArray[0]){
                    // Size pass, one connection per link.
                    URL url = new URL(audio);
                    URLConnection conection = url.openConnection();
                    conection.connect();
                    // getting file length
                    int audioSize = conection.getContentLength();
                    double downAudSize = audioSize;
                    double megaSize = downAudSize/1024/1024;
                    // MB sum truncated after each addition.
                    estimatedMB = (int)(estimatedMB + megaSize);
                }

                int prevProg = 0;
                // Data-directory test; success writes under the primary external storage
                // directory.
                if(availableMBInternal > estimatedMB) {
                    for (String audio : AssumptionsArray[0]) {
                        // input stream to read file - with 8k buffer
                        URL url = new URL(audio);
                        URLConnection c = url.openConnection();
                        c.connect();
                        // getting file length
                        int lenghtOfFile = c.getContentLength();
                        // Bytes read through a second connection.
                        InputStream input = new BufferedInputStream(url.openStream(),
                                8192);

                        int downProg = 0;

                        // Assumptions folder, created when missing.
                        File SDCardRoot = new File(Environment.getExternalStorageDirectory() + "/HLSS" + File.separator + "Assumptions");
                        if (!SDCardRoot.exists()) {
                            SDCardRoot.mkdirs();
                        }

                        // assumptions_0.mp3 upward in list order.
                        File yourFile = new File(SDCardRoot, "assumptions_" + filesDone + ".mp3");

                        FileOutputStream output = null;
                        try {
                            output = new FileOutputStream(yourFile);

                            byte data[] = new byte[1024];
                            long total = 0;
                            while ((count = input.read(data)) != -1) {
                                total += count;
                                // publishing the progress....
                                if (lenghtOfFile > 0) {
                                    // Example: 10 points per file, a 1,000,000-byte file and
                                    // 250,000 bytes read give 2.
                                    downProg = (int) (total * percentPerFile / lenghtOfFile);
                                }
                                // Seventh of ten files at that point: 60 + 2 = 62.
                                publishProgress(downProg+prevProg);
                                output.write(data, 0, count);
                            }
                            filesDone += 1;
                            prevProg += downProg;
                            // The flag becomes 1 only after the tenth file in the example ends
                            // normally.
                            if(filesDone == size){
                                audio9 = 1;
                                publishProgress(100);
                            }
                            // flushing output
                            output.flush();
                        } finally {
                            // closing streams
                            if (output != null) {
                                output.close();
                            }
                            // Input closed in the finally.
                            input.close();
                        }
                    }
                }
                else{
                    // Fallback test with the EXTERNAL_STORAGE figure.
                    if(availableMBExternal > estimatedMB) {
                        for (String audio : AssumptionsArray[0]) {
                            // input stream to read file - with 8k buffer
                            URL url = new URL(audio);
                            URLConnection c = url.openConnection();
                            c.connect();
                            // getting file length
                            int lenghtOfFile = c.getContentLength();

                            InputStream input = new BufferedInputStream(url.openStream(),
                                    8192);

                            int downProg = 0;

                            // Same environment value availableSpace used.
                            String ext = System.getenv("EXTERNAL_STORAGE");

                            File SDCardRoot = new File(ext + File.separator + "HLSS" + File.separator + "Assumptions");
                            if (!SDCardRoot.exists()) {
                                SDCardRoot.mkdirs();
                            }

                            // Same naming under the fallback root.
                            File yourFile = new File(SDCardRoot, "assumptions_" + filesDone + ".mp3");

                            FileOutputStream output = null;
                            try {
                                output = new FileOutputStream(yourFile);

                                byte data[] = new byte[1024];
                                long total = 0;
                                while ((count = input.read(data)) != -1) {
                                    total += count;
                                    // publishing the progress....
                                    if (lenghtOfFile > 0) {
                                        downProg = (int) (total * percentPerFile / lenghtOfFile);
                                    }
                                    publishProgress(downProg+prevProg);
                                    output.write(data, 0, count);
                                }
                                filesDone += 1;
                                prevProg += downProg;
                                // Completion rule unchanged.
                                if(filesDone == size){
                                    audio9 = 1;
                                    publishProgress(100);
                                }
                                // flushing output
                                output.flush();
                            } finally {
                                // closing streams
                                if (output != null) {
                                    output.close();
                                }
                                input.close();
                            }
                        }
                    }
                    else{
                        // No room by either figure: audio9 becomes 2.
                        audio9 = 2;
                    }
                }
            } catch (Exception e) {
            }
            // The catch above swallows the exception without logging; the flag keeps its value and
            // onPostExecute acts on it.
            return null;
        }

        /**
         * Updating progress bar
         */
        protected void onProgressUpdate(Integer... progress) {
            // setting progress percentage
            int prog = progress[0];
            // UI-thread update of the Assumptions bar.
            assimageView2.setProgress(prog);
        }

        /**
         * After completing background task
         **/
        @Override
        protected void onPostExecute(String file_url) {
            // Flag 1: key 9 is saved, the icon switches and the combined counter grows.
            if(audio9 == 1) {
                SharedPreferences sharedPreferences = getSharedPreferences("AudioPref", Context.MODE_PRIVATE);
                SharedPreferences.Editor ed = sharedPreferences.edit();
                ed.putInt("9", 1);
                ed.apply();

                assimageView1.setImageResource(R.drawable.right_profile);
                updateAllAudioStatus();
            }

            else if(audio9 == 2){
                // Flag 2: toast and re-enable.
                Toast.makeText(getApplicationContext(),"No memory space to download audio files",Toast.LENGTH_SHORT).show();
                assimageView1.setClickable(true);
            }

            else {
                // Flag 0: re-enabled silently.
                assimageView1.setClickable(true);
            }
        }
    }


    /**
     * Hypnotic Games task: writes games_N.mp3 into HLSS/Hypnotic Games, reports on gamesimageView2
     * and uses audio10 and key 10, against the figures from the last availableSpace run.
     */
    class DownloadFileFromURL10 extends AsyncTask<ArrayList<String>, Integer, String> {

        /**
         * Before starting background thread
         */
        @Override
        protected void onPreExecute() {
            // No setup; the Games icon was disabled by its click handler.
            super.onPreExecute();
        }


        @Override
        protected String doInBackground(ArrayList<String>... GamesArray) {
            int count;
            try {

                int size = GamesArray[0].size();
                // Example: 3 links give 33 points each, 99 before the final 100.
                int percentPerFile = 100/size;
                int estimatedMB =0;
                int filesDone = 0;

                // total size of the files in MB
                for(String audio : GamesArray[0]){
                    // Size pass, one connection per link.
                    URL url = new URL(audio);
                    URLConnection conection = url.openConnection();
                    conection.connect();
                    // getting file length
                    int audioSize = conection.getContentLength();
                    double downAudSize = audioSize;
                    double megaSize = downAudSize/1024/1024;
                    // MB sum truncated after each addition.
                    estimatedMB = (int)(estimatedMB + megaSize);
                }

                int prevProg = 0;
                // Data-directory test; success writes under the primary external storage
                // directory.
                if(availableMBInternal > estimatedMB) {
                    for (String audio : GamesArray[0]) {
                        // input stream to read file - with 8k buffer
                        URL url = new URL(audio);
                        URLConnection c = url.openConnection();
                        c.connect();
                        // getting file length
                        int lenghtOfFile = c.getContentLength();
                        // Bytes read through a second connection.
                        InputStream input = new BufferedInputStream(url.openStream(),
                                8192);

                        int downProg = 0;

                        // The folder name has a space and matches availableSpace's scan.
                        File SDCardRoot = new File(Environment.getExternalStorageDirectory() + "/HLSS" + File.separator + "Hypnotic Games");
                        if (!SDCardRoot.exists()) {
                            SDCardRoot.mkdirs();
                        }

                        // games_0.mp3 upward in list order.
                        File yourFile = new File(SDCardRoot, "games_" + filesDone + ".mp3");

                        FileOutputStream output = null;
                        try {
                            output = new FileOutputStream(yourFile);

                            byte data[] = new byte[1024];
                            long total = 0;
                            while ((count = input.read(data)) != -1) {
                                total += count;
                                // publishing the progress....
                                if (lenghtOfFile > 0) {
                                    // Example: 33 points per file, a 3,300,000-byte file and
                                    // 1,000,000 bytes read give 10.
                                    downProg = (int) (total * percentPerFile / lenghtOfFile);
                                }
                                // Third file at that point: 66 + 10 = 76.
                                publishProgress(downProg+prevProg);
                                output.write(data, 0, count);
                            }
                            filesDone += 1;
                            prevProg += downProg;
                            // Set only after the third file in the example ends normally.
                            if(filesDone == size){
                                audio10 = 1;
                                publishProgress(100);
                            }
                            // flushing output
                            output.flush();
                        } finally {
                            // closing streams
                            if (output != null) {
                                output.close();
                            }
                            // Input closed in the finally.
                            input.close();
                        }
                    }
                }
                else{
                    // Fallback test with the EXTERNAL_STORAGE figure.
                    if(availableMBExternal > estimatedMB) {
                        for (String audio : GamesArray[0]) {
                            // input stream to read file - with 8k buffer
                            URL url = new URL(audio);
                            URLConnection c = url.openConnection();
                            c.connect();
                            // getting file length
                            int lenghtOfFile = c.getContentLength();

                            InputStream input = new BufferedInputStream(url.openStream(),
                                    8192);

                            int downProg = 0;

                            // Same environment value availableSpace used.
                            String ext = System.getenv("EXTERNAL_STORAGE");

                            File SDCardRoot = new File(ext + File.separator + "HLSS" + File.separator + "Hypnotic Games");
                            if (!SDCardRoot.exists()) {
                                SDCardRoot.mkdirs();
                            }

                            // Same naming under the fallback root.
                            File yourFile = new File(SDCardRoot, "games_" + filesDone + ".mp3");

                            FileOutputStream output = null;
                            try {
                                output = new FileOutputStream(yourFile);

                                byte data[] = new byte[1024];
                                long total = 0;
                                while ((count = input.read(data)) != -1) {
                                    total += count;
                                    // publishing the progress....
                                    if (lenghtOfFile > 0) {
                                        downProg = (int) (total * percentPerFile / lenghtOfFile);
                                    }
                                    publishProgress(downProg+prevProg);
                                    output.write(data, 0, count);
                                }
                                filesDone += 1;
                                prevProg += downProg;
                                // Completion rule unchanged.
                                if(filesDone == size){
                                    audio10 = 1;
                                    publishProgress(100);
                                }
                                // flushing output
                                output.flush();
                            } finally {
                                // closing streams
                                if (output != null) {
                                    output.close();
                                }
                                input.close();
                            }
                        }
                    }
                    else{
                        // No room by either figure: audio10 becomes 2.
                        audio10 = 2;
                    }
                }
            } catch (Exception e) {
                // Logged; the flag stays as it was.
                Log.e("Error: ", e.toString());
            }
            return null;
        }

        /**
         * Updating progress bar
         */
        protected void onProgressUpdate(Integer... progress) {
            // setting progress percentage

            int prog = progress[0];
            // UI-thread update of the Games bar.
            gamesimageView2.setProgress(prog);
        }

        /**
         * After completing background task
         **/
        @Override
        protected void onPostExecute(String file_url) {
            // Flag 1: key 10 is saved, the icon switches and the combined counter grows.
            if(audio10 == 1) {
                SharedPreferences sharedPreferences = getSharedPreferences("AudioPref", Context.MODE_PRIVATE);
                SharedPreferences.Editor ed = sharedPreferences.edit();
                ed.putInt("10", 1);
                ed.apply();

                gamesimageView1.setImageResource(R.drawable.right_profile);
                updateAllAudioStatus();
            }

            else if(audio10 == 2){
                // Flag 2: toast and re-enable.
                Toast.makeText(getApplicationContext(),"No memory space to download audio files",Toast.LENGTH_SHORT).show();
                gamesimageView1.setClickable(true);
            }

            else {
                // Flag 0: re-enabled silently.
                gamesimageView1.setClickable(true);
            }
        }
    }


    /**
     * Premium task: writes into HLSS/Premium, reports on preimageView2 and uses audio11 and key
     * 11. The first branch names files premium0.mp3 and up, the fallback premium_0.mp3 and up;
     * availableSpace compares counts only, so either form counts.
     */
    class DownloadFileFromURL11 extends AsyncTask<ArrayList<String>, Integer, String> {

        /**
         * Before starting background thread
         */
        @Override
        protected void onPreExecute() {
            // No setup; the Premium icon is already disabled.
            super.onPreExecute();
        }


        @Override
        protected String doInBackground(ArrayList<String>... PremiumArray) {
            int count;
            try {
                int size = PremiumArray[0].size();
                // Example: 5 links give 20 points each.
                int percentPerFile = 100/size;
                int estimatedMB =0;
                int filesDone = 0;

                // total size of the files in MB
                for(String audio : PremiumArray[0]){
                    // Size pass, one connection per link.
                    URL url = new URL(audio);
                    URLConnection conection = url.openConnection();
                    conection.connect();
                    // getting file length
                    int audioSize = conection.getContentLength();
                    double downAudSize = audioSize;
                    double megaSize = downAudSize/1024/1024;
                    // MB sum truncated after each addition.
                    estimatedMB = (int)(estimatedMB + megaSize);
                }

                int prevProg = 0;
                // Data-directory test; success writes under the primary external storage
                // directory.
                if(availableMBInternal > estimatedMB) {
                    for (String audio : PremiumArray[0]) {
                        // input stream to read file - with 8k buffer
                        URL url = new URL(audio);
                        URLConnection c = url.openConnection();
                        c.connect();
                        // getting file length
                        int lenghtOfFile = c.getContentLength();
                        // Bytes read through a second connection.
                        InputStream input = new BufferedInputStream(url.openStream(),
                                8192);

                        int downProg = 0;

                        // Premium folder, created when missing.
                        File SDCardRoot = new File(Environment.getExternalStorageDirectory() + "/HLSS" + File.separator + "Premium");
                        if (!SDCardRoot.exists()) {
                            SDCardRoot.mkdirs();
                        }

                        // No underscore in this branch: premium0.mp3, premium1.mp3 and so on.
                        File yourFile = new File(SDCardRoot, "premium" + filesDone + ".mp3");

                        FileOutputStream output = null;
                        try {
                            output = new FileOutputStream(yourFile);

                            byte data[] = new byte[1024];
                            long total = 0;
                            while ((count = input.read(data)) != -1) {
                                total += count;
                                // publishing the progress....
                                if (lenghtOfFile > 0) {
                                    // Example: 20 points per file, a 4,000,000-byte file and
                                    // 1,000,000 bytes read give 5.
                                    downProg = (int) (total * percentPerFile / lenghtOfFile);
                                }
                                // Fourth of five files at that point: 60 + 5 = 65.
                                publishProgress(downProg+prevProg);
                                output.write(data, 0, count);
                            }
                            filesDone += 1;
                            prevProg += downProg;
                            // Set only after the fifth file in the example ends normally.
                            if(filesDone == size){
                                audio11 = 1;
                                publishProgress(100);
                            }
                            // flushing output
                            output.flush();
                        } finally {
                            // closing streams
                            if (output != null) {
                                output.close();
                            }
                            // Input closed in the finally.
                            input.close();
                        }
                    }
                }
                else{
                    // Fallback test with the EXTERNAL_STORAGE figure.
                    if(availableMBExternal > estimatedMB) {
                        for (String audio : PremiumArray[0]) {
                            // input stream to read file - with 8k buffer
                            URL url = new URL(audio);
                            URLConnection c = url.openConnection();
                            c.connect();
                            // getting file length
                            int lenghtOfFile = c.getContentLength();

                            InputStream input = new BufferedInputStream(url.openStream(),
                                    8192);

                            int downProg = 0;

                            // Same environment value availableSpace used.
                            String ext = System.getenv("EXTERNAL_STORAGE");

                            File SDCardRoot = new File(ext + File.separator + "HLSS" + File.separator + "Premium");
                            if (!SDCardRoot.exists()) {
                                SDCardRoot.mkdirs();
                            }

                            // This branch uses an underscore: premium_0.mp3 upward.
                            File yourFile = new File(SDCardRoot, "premium_" + filesDone + ".mp3");

                            FileOutputStream output = null;
                            try {
                                output = new FileOutputStream(yourFile);

                                byte data[] = new byte[1024];
                                long total = 0;
                                while ((count = input.read(data)) != -1) {
                                    total += count;
                                    // publishing the progress....
                                    if (lenghtOfFile > 0) {
                                        downProg = (int) (total * percentPerFile / lenghtOfFile);
                                    }
                                    publishProgress(downProg+prevProg);
                                    output.write(data, 0, count);
                                }
                                filesDone += 1;
                                prevProg += downProg;
                                // Completion rule unchanged.
                                if(filesDone == size){
                                    audio11 = 1;
                                    publishProgress(100);
                                }
                                // flushing output
                                output.flush();
                            } finally {
                                // closing streams
                                if (output != null) {
                                    output.close();
                                }
                                input.close();
                            }
                        }
                    }
                    else{
                        // No room by either figure: audio11 becomes 2.
                        audio11 = 2;
                    }
                }
            } catch (Exception e) {
                // Logged under its own tag; the flag stays as it was.
                Log.e("ErrorIN_DOWNLOAD: ", e.toString());
            }
            return null;
        }

        /**
         * Updating progress bar
         */

        protected void onProgressUpdate(Integer... progress) {
            // setting progress percentage

            int prog = progress[0];
            // UI-thread update of the Premium bar.
            preimageView2.setProgress(prog);
        }

        /**
         * After completing background task
         **/
        @Override
        protected void onPostExecute(String file_url) {
            // Flag 1: key 11 is saved and the combined counter grows before the icon switches; the
            // order changes nothing visible.
            if(audio11 == 1) {
                SharedPreferences sharedPreferences = getSharedPreferences("AudioPref", Context.MODE_PRIVATE);
                SharedPreferences.Editor ed = sharedPreferences.edit();
                ed.putInt("11", 1);
                ed.apply();
                updateAllAudioStatus();
                preimageView1.setImageResource(R.drawable.right_profile);
            }

            else if(audio11 == 2){
                // Flag 2: toast and re-enable.
                Toast.makeText(getApplicationContext(),"No memory space to download audio files",Toast.LENGTH_SHORT).show();
                preimageView1.setClickable(true);
            }

            else {
                // Flag 0: re-enabled silently.
                preimageView1.setClickable(true);
            }
        }
    }


    /**
     * Others task: writes others_N.mp3 into HLSS/Others from the five groups merged in otherAudio,
     * reports on othimageView2 and uses audio12 and key 12, against the figures from the last
     * availableSpace run.
     */
    class DownloadFileFromURL12 extends AsyncTask<ArrayList<String>, Integer, String> {

        /**
         * Before starting background thread
         */
        @Override
        protected void onPreExecute() {
            // No setup; the Others icon is already disabled.
            super.onPreExecute();
        }


        @Override
        protected String doInBackground(ArrayList<String>... OtherArray) {
            int count;
            try {
                int size = OtherArray[0].size();
                // Example: 20 links across the five groups give 5 points each.
                int percentPerFile = 100/size;
                int estimatedMB =0;
                int filesDone = 0;

                // total size of the files in MB
                for(String audio : OtherArray[0]){
                    // Size pass over every merged link before any download.
                    URL url = new URL(audio);
                    URLConnection conection = url.openConnection();
                    conection.connect();
                    // getting file length
                    int audioSize = conection.getContentLength();
                    double downAudSize = audioSize;
                    double megaSize = downAudSize/1024/1024;
                    // MB sum truncated after each addition; with many small files the truncation
                    // can drop most of the true size.
                    estimatedMB = (int)(estimatedMB + megaSize);
                }

                int prevProg = 0;
                // Data-directory test; success writes under the primary external storage
                // directory.
                if(availableMBInternal > estimatedMB) {
                    for (String audio : OtherArray[0]) {
                        // input stream to read file - with 8k buffer
                        URL url = new URL(audio);
                        URLConnection c = url.openConnection();
                        c.connect();
                        // getting file length
                        int lenghtOfFile = c.getContentLength();
                        // Bytes read through a second connection.
                        InputStream input = new BufferedInputStream(url.openStream(),
                                8192);

                        int downProg = 0;

                        // Others folder, created when missing.
                        File SDCardRoot = new File(Environment.getExternalStorageDirectory() + "/HLSS" + File.separator + "Others");
                        if (!SDCardRoot.exists()) {
                            SDCardRoot.mkdirs();
                        }

                        // others_0.mp3 upward, following the parse order of the five groups.
                        File yourFile = new File(SDCardRoot, "others_" + filesDone + ".mp3");

                        FileOutputStream output = null;
                        try {
                            output = new FileOutputStream(yourFile);

                            byte data[] = new byte[1024];
                            long total = 0;
                            while ((count = input.read(data)) != -1) {
                                total += count;
                                // publishing the progress....
                                if (lenghtOfFile > 0) {
                                    // Example: 5 points per file, a 2,000,000-byte file and
                                    // 1,200,000 bytes read give 3.
                                    downProg = (int) (total * percentPerFile / lenghtOfFile);
                                }
                                // Eleventh of twenty files at that point: 50 + 3 = 53.
                                publishProgress(downProg+prevProg);
                                output.write(data, 0, count);
                            }
                            filesDone += 1;
                            prevProg += downProg;
                            // Set only after the twentieth file in the example ends normally.
                            if(filesDone == size){
                                audio12 = 1;
                                publishProgress(100);
                            }
                            // flushing output
                            output.flush();
                        } finally {
                            // closing streams
                            if (output != null) {
                                output.close();
                            }
                            // Input closed in the finally.
                            input.close();
                        }
                    }
                }
                else{
                    // Fallback test with the EXTERNAL_STORAGE figure.
                    if(availableMBExternal > estimatedMB) {
                        for (String audio : OtherArray[0]) {
                            // input stream to read file - with 8k buffer
                            URL url = new URL(audio);
                            URLConnection c = url.openConnection();
                            c.connect();
                            // getting file length
                            int lenghtOfFile = c.getContentLength();

                            InputStream input = new BufferedInputStream(url.openStream(),
                                    8192);

                            int downProg = 0;
                            // Same environment value availableSpace used.
                            String ext = System.getenv("EXTERNAL_STORAGE");

                            File SDCardRoot = new File(ext + File.separator + "HLSS" + File.separator + "Others");
                            if (!SDCardRoot.exists()) {
                                SDCardRoot.mkdirs();
                            }

                            // Same naming under the fallback root.
                            File yourFile = new File(SDCardRoot, "others_" + filesDone + ".mp3");

                            FileOutputStream output = null;
                            try {
                                output = new FileOutputStream(yourFile);

                                byte data[] = new byte[1024];
                                long total = 0;
                                while ((count = input.read(data)) != -1) {
                                    total += count;
                                    // publishing the progress....
                                    if (lenghtOfFile > 0) {
                                        downProg = (int) (total * percentPerFile / lenghtOfFile);
                                    }
                                    publishProgress(downProg+prevProg);
                                    output.write(data, 0, count);
                                }
                                filesDone += 1;
                                prevProg += downProg;
                                // Completion rule unchanged.
                                if(filesDone == size){
                                    audio12 = 1;
                                    publishProgress(100);
                                }
                                // flushing output
                                output.flush();
                            } finally {
                                // closing streams
                                if (output != null) {
                                    output.close();
                                }
                                input.close();
                            }
                        }
                    }
                    else{
                        // No room by either figure: audio12 becomes 2.
                        audio12 = 2;
                    }
                }
            } catch (Exception e) {
                // Logged; the flag stays as it was.
                Log.e("Error: ", e.toString());
            }
            return null;
        }

        /**
         * Updating progress bar
         */
        protected void onProgressUpdate(Integer... progress) {
            // setting progress percentage

            int prog = progress[0];
            // UI-thread update of the Others bar.
            othimageView2.setProgress(prog);
        }

        /**
         * After completing background task
         **/
        @Override
        protected void onPostExecute(String file_url) {
            // Flag 1: key 12 is saved, the combined counter grows and the icon switches.
            if(audio12 == 1) {
                SharedPreferences sharedPreferences = getSharedPreferences("AudioPref", Context.MODE_PRIVATE);
                SharedPreferences.Editor ed = sharedPreferences.edit();
                ed.putInt("12", 1);
                ed.apply();

                audio12 = 1;
                updateAllAudioStatus();
                othimageView1.setImageResource(R.drawable.right_profile);
            }

            else if(audio12 == 2){
                // Flag 2: toast and re-enable.
                Toast.makeText(getApplicationContext(),"No memory space to download audio files",Toast.LENGTH_SHORT).show();
                othimageView1.setClickable(true);
            }

            else {
                // Flag 0: re-enabled silently.
                othimageView1.setClickable(true);
            }
        }
    }


    /**
     * Builds the side menu each time imageViewMenu is tapped, removing the previous copy, then
     * inflating side_menu and adding it over the content. Closing only hides the menu with GONE,
     * and the next tap removes it.
     */
    private class DrawerMenuListener implements View.OnClickListener {

        /**
         * Each open first detaches the copy from the previous open, then inflates a fresh one,
         * rebinds every label, sets the font and attaches all click handlers anew.
         */
        public void onClick(View v) {

            // The previous copy was only hidden with GONE, so it is still attached; removing it
            // keeps copies from stacking.
            if (viewControl != null && viewControl.getParent() != null) {
                ((ViewGroup) viewControl.getParent()).removeView(viewControl);
            }
            controlInflater = LayoutInflater.from(getApplicationContext());
            // Inflated with no parent; addContentView on the next lines supplies the layout
            // parameters.
            viewControl = controlInflater.inflate(R.layout.side_menu, null);
            // FILL_PARENT is the older name of MATCH_PARENT, so the menu covers the whole content
            // area.
            ViewGroup.LayoutParams layoutParamsControl = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
            addContentView(viewControl, layoutParamsControl);

            viewControl.setVisibility(android.view.View.VISIBLE);
            viewControl.startAnimation(animInsShow);

            // The Lato font is loaded from assets on every open and applied to the eight menu
            // labels.
            Typeface roboto = Typeface.createFromAsset(getAssets(), "fonts/Lato-Regular.ttf");
            textView2 = (TextView) viewControl.findViewById(R.id.textView2);
            textView3 = (TextView) viewControl.findViewById(R.id.textView3);
            textView4 = (TextView) viewControl.findViewById(R.id.textView4);
            textView5 = (TextView) viewControl.findViewById(R.id.textView5);
            textView6 = (TextView) viewControl.findViewById(R.id.textView6);
            textViewAbout_the_app = (TextView) viewControl.findViewById(R.id.textViewAbout_the_app);
            textViewDownloadAudio = (TextView) viewControl.findViewById(R.id.textViewDownloadAudio);
            textFeedback = (TextView) viewControl.findViewById(R.id.textFeedback);
            textView2.setTypeface(roboto);
            textView3.setTypeface(roboto);
            textView4.setTypeface(roboto);
            textView5.setTypeface(roboto);
            textView6.setTypeface(roboto);
            textViewAbout_the_app.setTypeface(roboto);
            textViewDownloadAudio.setTypeface(roboto);
            textFeedback.setTypeface(roboto);
            scrollTextView = (TextView) viewControl.findViewById(R.id.scrollTextView);

            // Tapping the scroll text closes the menu: the hide animation starts and the view is
            // set GONE in the same step, and the view stays attached until the next open removes
            // it.
            scrollTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    viewControl.startAnimation(animInsHide);
                    viewControl.setVisibility(android.view.View.GONE);
                }
            });

            imageViewCross = (ImageView) viewControl.findViewById(R.id.imageViewCross);
            textView2 = (TextView) viewControl.findViewById(R.id.textView2);

            // The cross closes the menu the same way as the scroll text.
            imageViewCross.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewControl.startAnimation(animInsHide);
                    viewControl.setVisibility(android.view.View.GONE);
                }
            });

            // Tutorial item: passes key1 and uses slide_left_in with slide_right_out, the reverse
            // of the other items' transition, then finishes this activity.
            textView2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(DownloadAudio_Activity.this, TutorialActivity.class);

                    intent.putExtra("key1", "Login success");
                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
                    finish();

                }
            });

            // Each navigation item starts its target and finishes this activity, so this screen is
            // not left behind under the new one.
            textView3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent intent = new Intent(DownloadAudio_Activity.this, MYProfile_Activity.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_left_out, R.anim.slide_right_in);
                    finish();
                }
            });

            textView4.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The premium value comes through AppPreferences.getPref. When it is not yes
                    // the tap goes to goPremiumImg, whose listener is set further down only when
                    // MyPrefs' premium value is not yes.
                    if (AppPreferences.getPref(DownloadAudio_Activity.this, "premium").equals("yes")) {
                        Intent intent = new Intent(DownloadAudio_Activity.this, MyCardFlow_Activity.class);
                        startActivity(intent);
                        overridePendingTransition(R.anim.slide_left_out, R.anim.slide_right_in);
                        finish();
                    } else {
                        goPremiumImg.performClick();
                    }
                }
            });

            textView5.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(DownloadAudio_Activity.this, TrainingResources_Activity.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_left_out, R.anim.slide_right_in);
                    finish();
                }
            });

            textView6.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(DownloadAudio_Activity.this, Shuffle_Activity.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_left_out, R.anim.slide_right_in);
                    finish();
                }
            });

            textViewAbout_the_app.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(DownloadAudio_Activity.this, AboutTheApp_Screen.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_left_out, R.anim.slide_right_in);
                    finish();
                }
            });

            // Download Audio item: this screen is already open, so the item only closes the menu.
            textViewDownloadAudio.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    viewControl.startAnimation(animInsHide);
                    viewControl.setVisibility(android.view.View.GONE);

                }
            });

            textFeedback.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(DownloadAudio_Activity.this, FeedbackActivity.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_left_out, R.anim.slide_right_in);
                    finish();
                }
            });

            // MyPrefs is read directly here, while the fourth item reads its premium value through
            // AppPreferences.
            SharedPreferences prefs = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
            goPremiumImg = (ImageView) viewControl.findViewById(R.id.goPremiumImg);
            // Premium users see no button. For others the button closes the menu, opens
            // Premium_Activity and finishes this activity.
            if (prefs.getString("premium", "").equals("yes")) {
                goPremiumImg.setVisibility(View.GONE);
            } else {
                goPremiumImg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        viewControl.startAnimation(animInsHide);
                        viewControl.setVisibility(android.view.View.GONE);
                        Intent intent = new Intent(DownloadAudio_Activity.this, Premium_Activity.class);
                        startActivity(intent);
                        overridePendingTransition(R.anim.slide_left_out, R.anim.slide_right_in);
                        finish();
                    }
                });
            }
        }
    }

}
