package com.cylenix.hypnoticlanguageshortcutsystem;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

/**
 * Card deck fragment. The hosting context must implement
 * {@link OnFragmentInteractionListener}.
 */
public class CardDeckActivity extends Fragment implements View.OnClickListener {

    /**
     * Public name of the shared preferences file, so other classes can open the same store under
     * this key.
     */
    public static final String MyPREFERENCES = "MyPrefs2";
    private static String d = "";
    private Animation animInsHide;
    private Animation animInsShow;
    SharedPreferences.Editor editor;
    SharedPreferences sharedpreferences;

    TextView scrollTextView,textViewDownloadAudio,textFeedback;
    TextView textViewAbout_the_app;
    ImageView  imageViewMenu, imageViewCross;

    TextView textView2, textView3, textView4, textView5, textView6;
    ImageView  ivPage1, ivPage2, ivPage3, ivPage4, ivPage5, ivPage6,ivPage7;
    ImageView ivLanguagePage1, ivLanguagePage2, ivLanguagePage3, ivLanguagePage4, ivLanguagePage5, ivLanguagePage6,ivLanguagePage7;
    ImageView ivLanguageArrow;

    ImageView ivPseudoPage1,ivPseudoPage2, ivPseudoPage3, ivPseudoPage4,ivPseudoPage5, ivPseudoPage6, ivPseudoPage7;
    ImageView ivPseudoArrow;

    ImageView ivmodifiers;

    ImageView ivNegationPage1,ivNegationPage2, ivNegationPage3, ivNegationPage4,ivNegationPage5, ivNegationPage6, ivNegationPage7;
    ImageView ivNegationArrow;

    ImageView ivAnticipationPage1,ivAnticipationPage2, ivAnticipationPage3, ivAnticipationPage4,ivAnticipationPage5, ivAnticipationPage6, ivAnticipationPage7;
    ImageView ivAnticipationArrow;

    ImageView ivImaginationArrow;
    ImageView ivLinkagePage1,ivLinkagePage2, ivLinkagePage3, ivLinkagePage4,ivLinkagePage5, ivLinkagePage6, ivLinkagePage7;
    ImageView ivLinkageArrow;
    ImageView ivNeedPage1,ivNeedPage2, ivNeedPage3, ivNeedPage4,ivNeedPage5, ivNeedPage6, ivNeedPage7;
    ImageView ivNeedArrow;
    ImageView ivAssumptionPage1,ivAssumptionPage2, ivAssumptionPage3, ivAssumptionPage4,ivAssumptionPage5, ivAssumptionPage6,ivAssumptionPage7;
    ImageView ivAssumptionArrow;
    ImageView ivAwarePage1,ivAwarePage2, ivAwarePage3, ivAwarePage4,ivAwarePage5, ivAwarePage6,ivAwarePage7;
    ImageView ivAwareArrow;

    ImageView ivActionArrow;
    ImageView ivActionPageBig, ivActionPage1, ivActionPage2, ivActionPage3, ivActionPage4, ivActionPage5, ivActionPage6,ivActionPage7;

    ImageView ivStartIcon;
    ImageView ivWordGames;

    ImageView goPremiumImg;
    View viewControl;
    LayoutInflater controlInflater = null;
    String card_number="";
    private OnFragmentInteractionListener mListener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            // A host that lacks the interface fails here at attach time, so mListener is never
            // null between onAttach and onDetach.
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropping the host reference means the detached fragment no longer holds its former
        // context; any call through mListener after this point must check for null first.
        mListener = null;
    }

    /**
     * Callback contract the hosting context must fulfil; onAttach enforces it by casting the
     * context to this type.
     */
    public interface OnFragmentInteractionListener {
        void hideSkipButton();
    }

}
