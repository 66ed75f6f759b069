/*
 * Shows the home deck of lesson cards and sends each tap to the imagination screen, tagged with an
 * intent extra that is different for every card, before closing the host activity. onCreateView
 * looks up 82 card images and points all of them at the single onClick switch. It also wires the
 * menu icon to a side menu that is inflated again on every tap and laid over the host's content. A
 * "premium" preference read through AppPreferences decides whether the Go Premium images are shown
 * and whether the card-flow menu entry opens. The host is reached through
 * OnFragmentInteractionListener, which is held between onAttach and onDetach, so the skip button
 * can be hidden once the deck becomes the visible page.
 */
package com.cylenix.hypnoticlanguageshortcutsystem;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

/**
 * Card deck fragment, the home screen, despite its name. One click handler serves every card view,
 * so each card view must have this fragment registered as its click listener for its case below to
 * run. The hosting context must implement {@link OnFragmentInteractionListener}.
 */
public class CardDeckActivity extends Fragment implements View.OnClickListener {

    /**
     * Preference file name kept as a public constant so other classes can refer to it; nothing in
     * this class opens the file under that name.
     */
    public static final String MyPREFERENCES = "MyPrefs2";
    /**
     * Static, so one value is shared by every CardDeckActivity in the process, and it outlives any
     * single fragment. In this class only newInstance writes it.
     */
    private static String lastText = "";
    /**
     * Slide-out animation loaded in onCreateView. It is used to hide the side menu from the close
     * buttons and from openFromMenu. It stays null until a view has been created.
     */
    private Animation animInsHide;
    /**
     * Slide-in animation played each time DrawerMenuListener adds a fresh side menu. Like
     * animInsHide it is null before onCreateView runs, so the menu icon must not be clickable
     * earlier.
     */
    private Animation animInsShow;
    SharedPreferences.Editor editor;
    SharedPreferences sharedpreferences;

    /**
     * Side-menu views. They are looked up again from the new menu copy on every menu tap, so they
     * always point into the latest viewControl.
     */
    TextView scrollTextView,textViewDownloadAudio,textFeedback;
    TextView textViewAbout_the_app;
    ImageView  imageViewMenu, imageViewCross;

    /**
     * Side-menu entries: textView2 only closes the menu, textView3 to textView6 each open another
     * screen, and their typeface is set on every inflation.
     */
    TextView textView2, textView3, textView4, textView5, textView6;
    /**
     * Card images on the deck. Each one set in onCreateView is registered with this fragment's
     * onClick and has its own case in the switch there.
     */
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

    /**
     * Go Premium image on the deck. It is GONE for premium users. For everyone else it is the one
     * place holding the listener that opens Premium_Activity, and other controls reach that
     * listener through performClick.
     */
    ImageView goPremiumImg;
    /**
     * The side menu most recently added to the host's content. It is null until the first
     * menu-icon tap, which is why openFromMenu checks it before animating.
     */
    View viewControl;
    /**
     * Inflater kept as a field but rebuilt from the current activity on every menu tap.
     */
    LayoutInflater controlInflater = null;
    String card_number="";
    /**
     * Host callback. Non-null only between onAttach and onDetach; hideSkipOnDeck uses that null
     * state to know whether the host can be reached.
     */
    private OnFragmentInteractionListener mListener;

    /**
     * Checks the host's type when the fragment is attached, so a host that lacks the interface
     * fails at once rather than at the first attempt to hide the skip button.
     */
    @Override
    public void onAttach(Context context) {
        // super.onAttach runs first so getActivity() and the rest of the fragment state are ready
        // before the listener is stored.
        super.onAttach(context);
        // Only the attached context is checked. A host whose activity implements the interface
        // passes; any other context is rejected with the RuntimeException below.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            // The message includes the context's toString so the crash log names the host class
            // that is missing the interface.
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    /**
     * Clears the reference to the host when the fragment leaves it.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        // With the listener null, a later setUserVisibleHint(true) returns early in hideSkipOnDeck
        // and does not reach the departed host.
        mListener = null;
    }

    /**
     * The text is stored both in the arguments bundle and in the static lastText, so the last
     * instance created sets lastText for every instance.
     */
    public static CardDeckActivity newInstance(String text) {

        // New fragment with no view yet. Views, animations and listeners are all created later, in
        // onCreateView.
        CardDeckActivity f = new CardDeckActivity();
        Bundle b = new Bundle();
        // The argument is stored under the key "Card deck", space included. Any reader has to use
        // exactly that string.
        b.putString("Card deck", text);

        // Written before setArguments. The order makes no difference, because neither step reads
        // the other.
        lastText = text;
        // setArguments is called on a fragment that has not been added yet, which is when the
        // framework accepts it. The bundle is kept across re-creation of the fragment.
        f.setArguments(b);

        return f;
    }

    /**
     * Inflates the deck, registers this fragment as the click listener of all 82 cards and joins
     * the menu icon and the Go Premium image to their screens.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // attachToRoot is false because the framework attaches the returned view to the container
        // itself. The layout must define every id looked up below.
        View view = inflater.inflate(R.layout.card_deck_screen, container, false);

        // Animations are loaded with getActivity(), which is non-null here because onCreateView
        // runs after onAttach.
        animInsShow = AnimationUtils.loadAnimation(getActivity(), R.anim.popup_righttoleft_show);
        // This animation is shared by the close buttons and by openFromMenu, so they all play the
        // same slide-out.
        animInsHide = AnimationUtils.loadAnimation(getActivity(), R.anim.popup_righttoleft_hide);

        // If any of these ids is missing from card_deck_screen, findViewById returns null and the
        // registration loop below throws a NullPointerException. Every id here must therefore
        // exist in the layout.
        ivPage1 = (ImageView) view.findViewById(R.id.ivPage1);
        ivPage2 = (ImageView) view.findViewById(R.id.ivPage2);
        ivPage3 = (ImageView) view.findViewById(R.id.ivPage3);
        ivPage4 = (ImageView) view.findViewById(R.id.ivPage4);
        ivPage5 = (ImageView) view.findViewById(R.id.ivPage5);
        ivPage6 = (ImageView) view.findViewById(R.id.ivPage6);
        ivPage7 = (ImageView) view.findViewById(R.id.ivPage7);
        // Each topic's arrow card comes before its seven page cards. Each of these views has a
        // matching case in onClick with its own extra key.
        ivNeedArrow = (ImageView) view.findViewById(R.id.ivNeedArrow);
        ivNeedPage1 = (ImageView) view.findViewById(R.id.ivNeedPage1);
        ivNeedPage2 = (ImageView) view.findViewById(R.id.ivNeedPage2);
        ivNeedPage3 = (ImageView) view.findViewById(R.id.ivNeedPage3);
        ivNeedPage4 = (ImageView) view.findViewById(R.id.ivNeedPage4);
        ivNeedPage5 = (ImageView) view.findViewById(R.id.ivNeedPage5);
        ivNeedPage6 = (ImageView) view.findViewById(R.id.ivNeedPage6);
        ivNeedPage7 = (ImageView) view.findViewById(R.id.ivNeedPage7);
        ivAwareArrow = (ImageView) view.findViewById(R.id.ivAwareArrow);
        ivAwarePage1 = (ImageView) view.findViewById(R.id.ivAwarePage1);
        ivAwarePage2 = (ImageView) view.findViewById(R.id.ivAwarePage2);
        ivAwarePage3 = (ImageView) view.findViewById(R.id.ivAwarePage3);
        ivAwarePage4 = (ImageView) view.findViewById(R.id.ivAwarePage4);
        ivAwarePage5 = (ImageView) view.findViewById(R.id.ivAwarePage5);
        ivAwarePage6 = (ImageView) view.findViewById(R.id.ivAwarePage6);
        ivAwarePage7 = (ImageView) view.findViewById(R.id.ivAwarePage7);
        ivLinkageArrow = (ImageView) view.findViewById(R.id.ivLinkageArrow);
        ivLinkagePage1 = (ImageView) view.findViewById(R.id.ivLinkagePage1);
        ivLinkagePage2 = (ImageView) view.findViewById(R.id.ivLinkagePage2);
        ivLinkagePage3 = (ImageView) view.findViewById(R.id.ivLinkagePage3);
        ivLinkagePage4 = (ImageView) view.findViewById(R.id.ivLinkagePage4);
        ivLinkagePage5 = (ImageView) view.findViewById(R.id.ivLinkagePage5);
        ivLinkagePage6 = (ImageView) view.findViewById(R.id.ivLinkagePage6);
        ivLinkagePage7 = (ImageView) view.findViewById(R.id.ivLinkagePage7);
        ivPseudoArrow = (ImageView) view.findViewById(R.id.ivPseudoArrow);
        ivPseudoPage1 = (ImageView) view.findViewById(R.id.ivPseudoPage1);
        ivPseudoPage2 = (ImageView) view.findViewById(R.id.ivPseudoPage2);
        ivPseudoPage3 = (ImageView) view.findViewById(R.id.ivPseudoPage3);
        ivPseudoPage4 = (ImageView) view.findViewById(R.id.ivPseudoPage4);
        ivPseudoPage5 = (ImageView) view.findViewById(R.id.ivPseudoPage5);
        ivPseudoPage6 = (ImageView) view.findViewById(R.id.ivPseudoPage6);
        ivPseudoPage7 = (ImageView) view.findViewById(R.id.ivPseudoPage7);
        ivNegationArrow = (ImageView) view.findViewById(R.id.ivNegationArrow);
        ivNegationPage1 = (ImageView) view.findViewById(R.id.ivNegationPage1);
        ivNegationPage2 = (ImageView) view.findViewById(R.id.ivNegationPage2);
        ivNegationPage3 = (ImageView) view.findViewById(R.id.ivNegationPage3);
        ivNegationPage4 = (ImageView) view.findViewById(R.id.ivNegationPage4);
        ivNegationPage5 = (ImageView) view.findViewById(R.id.ivNegationPage5);
        ivNegationPage6 = (ImageView) view.findViewById(R.id.ivNegationPage6);
        ivNegationPage7 = (ImageView) view.findViewById(R.id.ivNegationPage7);
        ivAssumptionArrow = (ImageView) view.findViewById(R.id.ivAssumptionArrow);
        ivAssumptionPage1 = (ImageView) view.findViewById(R.id.ivAssumptionPage1);
        ivAssumptionPage2 = (ImageView) view.findViewById(R.id.ivAssumptionPage2);
        ivAssumptionPage3 = (ImageView) view.findViewById(R.id.ivAssumptionPage3);
        ivAssumptionPage4 = (ImageView) view.findViewById(R.id.ivAssumptionPage4);
        ivAssumptionPage5 = (ImageView) view.findViewById(R.id.ivAssumptionPage5);
        ivAssumptionPage6 = (ImageView) view.findViewById(R.id.ivAssumptionPage6);
        ivAssumptionPage7 = (ImageView) view.findViewById(R.id.ivAssumptionPage7);
        ivWordGames = (ImageView) view.findViewById(R.id.ivWordGames);
        ivmodifiers = (ImageView) view.findViewById(R.id.ivmodifiers);
        ivLanguageArrow = (ImageView) view.findViewById(R.id.ivLanguageArrow);
        ivLanguagePage1 = (ImageView) view.findViewById(R.id.ivLanguagePage1);
        ivLanguagePage2 = (ImageView) view.findViewById(R.id.ivLanguagePage2);
        ivLanguagePage3 = (ImageView) view.findViewById(R.id.ivLanguagePage3);
        ivLanguagePage4 = (ImageView) view.findViewById(R.id.ivLanguagePage4);
        ivLanguagePage5 = (ImageView) view.findViewById(R.id.ivLanguagePage5);
        ivLanguagePage6 = (ImageView) view.findViewById(R.id.ivLanguagePage6);
        ivLanguagePage7 = (ImageView) view.findViewById(R.id.ivLanguagePage7);
        ivAnticipationArrow = (ImageView) view.findViewById(R.id.ivAnticipationArrow);
        ivAnticipationPage1 = (ImageView) view.findViewById(R.id.ivAnticipationPage1);
        ivAnticipationPage2 = (ImageView) view.findViewById(R.id.ivAnticipationPage2);
        ivAnticipationPage3 = (ImageView) view.findViewById(R.id.ivAnticipationPage3);
        ivAnticipationPage4 = (ImageView) view.findViewById(R.id.ivAnticipationPage4);
        ivAnticipationPage5 = (ImageView) view.findViewById(R.id.ivAnticipationPage5);
        ivAnticipationPage6 = (ImageView) view.findViewById(R.id.ivAnticipationPage6);
        ivAnticipationPage7 = (ImageView) view.findViewById(R.id.ivAnticipationPage7);
        ivActionArrow = (ImageView) view.findViewById(R.id.ivActionArrow);
        ivActionPage1 = (ImageView) view.findViewById(R.id.ivActionPage1);
        ivActionPage2 = (ImageView) view.findViewById(R.id.ivActionPage2);
        ivActionPage3 = (ImageView) view.findViewById(R.id.ivActionPage3);
        ivActionPage4 = (ImageView) view.findViewById(R.id.ivActionPage4);
        ivActionPage5 = (ImageView) view.findViewById(R.id.ivActionPage5);
        ivActionPage6 = (ImageView) view.findViewById(R.id.ivActionPage6);
        ivActionPage7 = (ImageView) view.findViewById(R.id.ivActionPage7);
        // The large action card is looked up last, like the other cards. It goes to the same
        // switch but sends the key "pbig" in place of a numbered page.
        ivActionPageBig = (ImageView) view.findViewById(R.id.ivActionPageBig);
        // Every card runs the same onClick below, which picks the lesson page by the view id.
        ImageView[] cards = {
                ivPage1, ivPage2, ivPage3, ivPage4, ivPage5, ivPage6, ivPage7,
                ivNeedArrow, ivNeedPage1, ivNeedPage2, ivNeedPage3, ivNeedPage4,
                ivNeedPage5, ivNeedPage6, ivNeedPage7, ivAwareArrow, ivAwarePage1,
                ivAwarePage2, ivAwarePage3, ivAwarePage4, ivAwarePage5,
                ivAwarePage6, ivAwarePage7, ivLinkageArrow, ivLinkagePage1,
                ivLinkagePage2, ivLinkagePage3, ivLinkagePage4, ivLinkagePage5,
                ivLinkagePage6, ivLinkagePage7, ivPseudoArrow, ivPseudoPage1,
                ivPseudoPage2, ivPseudoPage3, ivPseudoPage4, ivPseudoPage5,
                ivPseudoPage6, ivPseudoPage7, ivNegationArrow, ivNegationPage1,
                ivNegationPage2, ivNegationPage3, ivNegationPage4, ivNegationPage5,
                ivNegationPage6, ivNegationPage7, ivAssumptionArrow,
                ivAssumptionPage1, ivAssumptionPage2, ivAssumptionPage3,
                ivAssumptionPage4, ivAssumptionPage5, ivAssumptionPage6,
                ivAssumptionPage7, ivWordGames, ivLanguageArrow, ivLanguagePage1,
                ivLanguagePage2, ivLanguagePage3, ivLanguagePage4, ivLanguagePage5,
                ivLanguagePage6, ivLanguagePage7, ivAnticipationArrow,
                ivAnticipationPage1, ivAnticipationPage2, ivAnticipationPage3,
                ivAnticipationPage4, ivAnticipationPage5, ivAnticipationPage6,
                ivAnticipationPage7, ivActionArrow, ivActionPage1, ivActionPage2,
                ivActionPage3, ivActionPage4, ivActionPage5, ivActionPage6,
                ivActionPage7, ivActionPageBig, ivmodifiers
        };
        // To add a card, put it in this array and give it a case in onClick. A card left out of
        // the array never responds to taps. A card in the array without a case reaches the default
        // branch, which logs and still closes the host.
        for (ImageView card : cards) {
            // The listener is this fragment, so one onClick serves all 82 cards and picks its
            // action from view.getId().
            card.setOnClickListener(this);
        }

        // In this layout the id imageView1 is the menu icon. Each tap builds a new side menu
        // through DrawerMenuListener.
        imageViewMenu = (ImageView) view.findViewById(R.id.imageView1);
        // One listener instance serves the icon for the life of the view. Its state lives in the
        // fragment fields viewControl and controlInflater, not in the listener.
        imageViewMenu.setOnClickListener(new DrawerMenuListener());

        // Looked up before the premium check so the field is set in both branches. The side-menu
        // code reads its visibility later.
        goPremiumImg = (ImageView) view.findViewById(R.id.goPremiumImg);
        // The preference is read once, when the view is created. If it changes later, the deck
        // keeps its current state until onCreateView runs again. Only the exact string "yes"
        // counts as premium; any other value shows the image.
        if (AppPreferences.getPref(getActivity(), "premium").equals("yes")) {
            // GONE rather than INVISIBLE, so the image takes no space. The side menu checks for
            // this GONE state to hide its own copy.
            goPremiumImg.setVisibility(View.GONE);
        } else {
            // The listener is set only for non-premium users. Both the menu's Go Premium image and
            // the card-flow entry go through goPremiumImg.performClick(), so this is the single
            // place that opens the Premium screen.
            goPremiumImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // openFromMenu also hides any open side menu and closes the host, so pressing
                    // back from Premium does not return to this deck.
                    openFromMenu(Premium_Activity.class);
                }
            });
        }

        // When the deck is the page already shown (the single-page "key1" pager), no later
        // setUserVisibleHint(true) reaches an attached fragment, so the check is made here too.
        if (getUserVisibleHint()) {
            hideSkipOnDeck();
        }

        // The caller receives the inflated deck with all listeners already set.
        return view;
    }

    /**
     * The skip button only leads to the deck, so it is hidden once the deck is the page shown.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // The superclass call comes first so the fragment's stored hint is updated before the skip
        // check runs.
        super.setUserVisibleHint(isVisibleToUser);
        // A false hint does nothing. The skip button is never shown again from here once it has
        // been hidden.
        if (isVisibleToUser) {
            hideSkipOnDeck();
        }
    }

    // The pager may report visibility before onAttach, when mListener is still null. A skip button
    // that is already GONE (the "key1" deck, or after a skip tap) stays GONE rather than turning
    // INVISIBLE and keeping its space.
    private void hideSkipOnDeck() {
        // An early return covers a hint that arrives before onAttach or after onDetach. When the
        // pager later shows an attached deck, the check in onCreateView or a new hint repeats the
        // work.
        if (mListener == null) {
            return;
        }
        // The skip button belongs to the host's layout, not to the deck, so it is looked up
        // through the activity.
        View skip = getActivity().findViewById(R.id.skip_button);
        // The host is called in two cases: the button is missing from the host layout, or it is
        // VISIBLE. A button already INVISIBLE or GONE is left as it is, so a repeated hint makes
        // no repeated call.
        if (skip == null || skip.getVisibility() == View.VISIBLE) {
            // What hiding means is left to the host, which owns the button and its layout.
            mListener.hideSkipButton();
        }
    }

    // Hides the side menu if it is open, opens the given screen and closes the host, as the other
    // screens' menus do.
    private void openFromMenu(Class<?> screen) {
        // viewControl is null when the menu was never opened, for example when the deck's own Go
        // Premium image is tapped.
        if (viewControl != null) {
            // The hide animation starts first and the menu is set GONE right after, so the menu
            // does not cover the screen while the next activity starts.
            viewControl.startAnimation(animInsHide);
            // The menu view stays attached to the host's content but no longer draws or takes
            // touches.
            viewControl.setVisibility(View.GONE);
        }
        // The Intent is explicit and built from the class passed in, so every menu entry shares
        // this one path.
        Intent openActivity = new Intent(getActivity(), screen);
        // startActivity must come before overridePendingTransition, because the transition applies
        // to the activity start that has just been requested.
        startActivity(openActivity);
        // These are the same slide animations that the card taps in onClick use, so every exit
        // from the deck looks alike.
        getActivity().overridePendingTransition(R.anim.slide_left_out, R.anim.slide_right_in);
        // The host is finished, so back from the opened screen does not return here. All menu
        // entries except Home close the deck this way.
        getActivity().finish();
    }

    /**
     * Removes the previous copy of the side menu, then slides a new one in over the host. The deck
     * is the Home screen, so its Home entry only closes the menu.
     */
    private class DrawerMenuListener implements View.OnClickListener {

        /**
         * Each tap builds the whole menu again, including its listeners and typeface. Nothing from
         * an earlier menu copy is reused except the fragment fields.
         */
        @Override
        public void onClick(View v) {
            // Without this removal, every tap would stack one more full-screen menu on the host's
            // content. A menu that was only hidden (GONE) is still attached and is removed here
            // too.
            if (viewControl != null && viewControl.getParent() != null) {
                ((ViewGroup) viewControl.getParent()).removeView(viewControl);
            }
            // The inflater comes from the current activity so the menu picks up the host's theme.
            controlInflater = LayoutInflater.from(getActivity());
            // The root is null, so layout params from the menu's root element are not applied. The
            // explicit MATCH_PARENT params below make the menu fill the screen.
            viewControl = controlInflater.inflate(R.layout.side_menu, null);
            // MATCH_PARENT in both directions makes the menu cover the host's whole content area,
            // which stops taps from reaching the deck underneath.
            ViewGroup.LayoutParams layoutParamsControl = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // addContentView adds the menu on top of the existing content and does not replace it,
            // so the deck stays underneath and is shown again when the menu hides.
            getActivity().addContentView(viewControl, layoutParamsControl);
            // A newly inflated view is visible by default. Setting VISIBLE here states that before
            // the slide-in starts.
            viewControl.setVisibility(View.VISIBLE);
            // The slide-in starts after the view has been added, so it runs on a view that is
            // attached and shown.
            viewControl.startAnimation(animInsShow);

            // The font is loaded from the app's assets on every menu tap. The path must match a
            // file under assets, or the call fails.
            Typeface tf = Typeface.createFromAsset(getActivity().getAssets(),
                    "fonts/Lato-Regular.ttf");

            // These lookups run against the new viewControl, not the deck, so each tap rebinds the
            // fields to the latest menu copy.
            textView2 = (TextView) viewControl.findViewById(R.id.textView2);
            textView3 = (TextView) viewControl.findViewById(R.id.textView3);
            textView4 = (TextView) viewControl.findViewById(R.id.textView4);
            textView5 = (TextView) viewControl.findViewById(R.id.textView5);
            textView6 = (TextView) viewControl.findViewById(R.id.textView6);
            textViewAbout_the_app = (TextView) viewControl.findViewById(R.id.textViewAbout_the_app);
            textViewDownloadAudio = (TextView) viewControl.findViewById(R.id.textViewDownloadAudio);
            textFeedback = (TextView) viewControl.findViewById(R.id.textFeedback);
            // Only these eight entries get the font. The scroll text and cross keep whatever the
            // layout gives them.
            textView2.setTypeface(tf);
            textView3.setTypeface(tf);
            textView4.setTypeface(tf);
            textView5.setTypeface(tf);
            textView6.setTypeface(tf);
            textViewAbout_the_app.setTypeface(tf);
            textViewDownloadAudio.setTypeface(tf);
            textFeedback.setTypeface(tf);

            // One shared close action for three views. It hides the menu without detaching it, and
            // the next menu tap removes it.
            View.OnClickListener closeMenu = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The hide animation is started on the current viewControl. Because the
                    // listener reads the field at tap time, it acts on the menu most recently
                    // added.
                    viewControl.startAnimation(animInsHide);
                    // GONE takes effect at once, alongside the animation start. The deck is usable
                    // again without any activity change.
                    viewControl.setVisibility(View.GONE);
                }
            };
            // The scroll text closes the menu when tapped, as the cross does.
            scrollTextView = (TextView) viewControl.findViewById(R.id.scrollTextView);
            scrollTextView.setOnClickListener(closeMenu);
            // The cross is one of the three controls that close the menu without opening another
            // screen.
            imageViewCross = (ImageView) viewControl.findViewById(R.id.imageViewCross);
            imageViewCross.setOnClickListener(closeMenu);
            // The deck is the Home screen, so its Home entry only closes the menu and does not
            // restart or finish anything.
            textView2.setOnClickListener(closeMenu);

            // Profile opens through openFromMenu, which hides the menu, starts the screen and
            // finishes the deck.
            textView3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openFromMenu(MYProfile_Activity.class);
                }
            });

            // Card flows are premium; everyone else is taken to the Go Premium screen instead.
            textView4.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The preference is read again on every tap, unlike the deck image, which was
                    // decided once in onCreateView.
                    if (AppPreferences.getPref(getActivity(), "premium").equals("yes")) {
                        // Premium users go straight to the card-flow screen, and the deck is
                        // finished like any other menu exit.
                        openFromMenu(MyCardFlow_Activity.class);
                    } else {
                        // performClick runs whatever listener goPremiumImg has. For a non-premium
                        // deck that is the listener set in onCreateView, which opens the Premium
                        // screen.
                        goPremiumImg.performClick();
                    }
                }
            });

            // Training resources open through the shared helper, which closes the deck.
            textView5.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openFromMenu(TrainingResources_Activity.class);
                }
            });

            // The shuffle screen opens the same way and likewise leaves the deck finished.
            textView6.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openFromMenu(Shuffle_Activity.class);
                }
            });

            // About the app follows the same pattern: hide the menu, open the screen, finish the
            // deck.
            textViewAbout_the_app.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openFromMenu(AboutTheApp_Screen.class);
                }
            });

            // The audio download screen opens through openFromMenu as well.
            textViewDownloadAudio.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openFromMenu(DownloadAudio_Activity.class);
                }
            });

            // Feedback is the last menu entry. Like the others it closes the deck when it opens
            // its screen.
            textFeedback.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openFromMenu(FeedbackActivity.class);
                }
            });

            // The menu's own Go Premium image does what the deck's does, and is hidden with it.
            ImageView menuPremiumImg = (ImageView) viewControl.findViewById(R.id.goPremiumImg);
            // The menu's image follows the deck image, which was decided in onCreateView, instead
            // of reading the preference again.
            if (goPremiumImg.getVisibility() == View.GONE) {
                // Hidden together with the deck image, so a premium user sees no Go Premium
                // control in either place.
                menuPremiumImg.setVisibility(View.GONE);
            } else {
                // A new listener is set on each new menu copy, because each tap inflates fresh
                // views that have no listeners.
                menuPremiumImg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The work is passed to the deck image's listener, so the Premium screen
                        // is opened in one place only.
                        goPremiumImg.performClick();
                    }
                });
            }
        }
    }

    /**
     * Runs for every card registered in onCreateView. After the switch picks and starts the
     * intent, the code below it closes the host for every view, matched or not.
     */
    @Override
    public void onClick(View view) {

        // Each card opens the imagination screen with its own extra, then this screen closes.
        switch (view.getId())

        {
            // Trace for the word games card: the id matches here, an intent to
            // ImaginationMainActivity gets the extra "word" = "wg", the activity starts with the
            // slide animation, break leaves the switch, and getActivity().finish() then closes the
            // deck.
            case R.id.ivWordGames:
                Log.d("Word", "pressed");
                Intent intent1 = new Intent(getActivity(),ImaginationMainActivity.class);
                intent1.putExtra("word","wg");
                startActivity(intent1);
                getActivity().overridePendingTransition(R.anim.slide_left_out, R.anim.slide_right_in);

                break;

            // The modifiers card uses the key "modi". Every case puts its own single key into the
            // intent, so the key alone tells the target which card was tapped.
            case R.id.ivmodifiers:
                Log.d("Word", "pressed");
                Intent intent2 = new Intent(getActivity(),ImaginationMainActivity.class);
                intent2.putExtra("modi","md");
                startActivity(intent2);
                getActivity().overridePendingTransition(R.anim.slide_left_out, R.anim.slide_right_in);

                break;

            // The language arrow is handled here, apart from the language pages further down. Case
            // order does not matter because each R.id value matches only one case.
            case R.id.ivLanguageArrow:
                Log.d("La", "pressed");
                Intent intent3 = new Intent(getActivity(),ImaginationMainActivity.class);
                intent3.putExtra("larrow","larw");
                startActivity(intent3);
                getActivity().overridePendingTransition(R.anim.slide_left_out, R.anim.slide_right_in);

                break;

            // Awareness cards: the arrow sends "AA", and pages 1 to 7 send "aw1" to "aw7" with the
            // values "Awareness1" to "Awareness7".
            case R.id.ivAwareArrow:
                Log.d("Awareness Arrow", "pressed");
                Intent intent18 = new Intent(getActivity(),ImaginationMainActivity.class);
                intent18.putExtra("AA","AwarenessArrow");
                startActivity(intent18);
                getActivity().overridePendingTransition(R.anim.slide_left_out, R.anim.slide_right_in);
                break;

            // Every case declares its own Intent variable name because all cases share the switch
            // block's scope. Reusing a name from another case would not compile.
            case R.id.ivAwarePage1:
                Log.d("Awareness Arrow", "pressed");
                Intent intent19 = new Intent(getActivity(),ImaginationMainActivity.class);
                intent19.putExtra("aw1","Awareness1");
                startActivity(intent19);
                getActivity().overridePendingTransition(R.anim.slide_left_out, R.anim.slide_right_in);
                break;

            case R.id.ivAwarePage2:
                Log.d("Awareness Arrow", "pressed");
                Intent intent20 = new Intent(getActivity(),ImaginationMainActivity.class);
                intent20.putExtra("aw2","Awareness2");
                startActivity(intent20);
                getActivity().overridePendingTransition(R.anim.slide_left_out, R.anim.slide_right_in);
                break;

            case R.id.ivAwarePage3:
                Log.d("Awareness Arrow", "pressed");
                Intent intent21 = new Intent(getActivity(),ImaginationMainActivity.class);
                intent21.putExtra("aw3","Awareness3");
                startActivity(intent21);
                getActivity().overridePendingTransition(R.anim.slide_left_out, R.anim.slide_right_in);
                break;

            case R.id.ivAwarePage4:
                Log.d("Awareness Arrow", "pressed");
                Intent intent22 = new Intent(getActivity(),ImaginationMainActivity.class);
                intent22.putExtra("aw4","Awareness4");
                startActivity(intent22);
                getActivity().overridePendingTransition(R.anim.slide_left_out, R.anim.slide_right_in);
                break;

            case R.id.ivAwarePage5:
                Log.d("Awareness Arrow", "pressed");
                Intent intent23 = new Intent(getActivity(),ImaginationMainActivity.class);
                intent23.putExtra("aw5","Awareness5");
                startActivity(intent23);
                getActivity().overridePendingTransition(R.anim.slide_left_out, R.anim.slide_right_in);
                break;

            case R.id.ivAwarePage6:
                Log.d("Awareness Arrow", "pressed");
                Intent intent24 = new Intent(getActivity(),ImaginationMainActivity.class);
                intent24.putExtra("aw6","Awareness6");
                startActivity(intent24);
                getActivity().overridePendingTransition(R.anim.slide_left_out, R.anim.slide_right_in);
                break;

            case R.id.ivAwarePage7:
                Log.d("Awareness Arrow", "pressed");
                Intent intent25 = new Intent(getActivity(),ImaginationMainActivity.class);
                intent25.putExtra("aw7","Awareness7");
                startActivity(intent25);
                getActivity().overridePendingTransition(R.anim.slide_left_out, R.anim.slide_right_in);
                break;

            // Action cards: the arrow sends "acArrow", and pages 1 to 7 send "acpage1" to
            // "acpage7" with the values "acpg1" to "acpg7".
            case R.id.ivActionArrow:
                Log.d("Word", "pressed");
                Intent intent28 = new Intent(getActivity(),ImaginationMainActivity.class);
                intent28.putExtra("acArrow","acarw");
                startActivity(intent28);
                getActivity().overridePendingTransition(R.anim.slide_left_out, R.anim.slide_right_in);

                break;

            case R.id.ivActionPage1:
                Log.d("Word", "pressed");
                Intent intent29 = new Intent(getActivity(),ImaginationMainActivity.class);
                intent29.putExtra("acpage1","acpg1");
                startActivity(intent29);
                getActivity().overridePendingTransition(R.anim.slide_left_out, R.anim.slide_right_in);
                break;

            case R.id.ivActionPage2:
                Log.d("Word", "pressed");
                Intent intent30 = new Intent(getActivity(),ImaginationMainActivity.class);
                intent30.putExtra("acpage2","acpg2");
                startActivity(intent30);
                getActivity().overridePendingTransition(R.anim.slide_left_out, R.anim.slide_right_in);
                break;

            case R.id.ivActionPage3:
                Log.d("Word", "pressed");
                Intent intent31 = new Intent(getActivity(),ImaginationMainActivity.class);
                intent31.putExtra("acpage3","acpg3");
                startActivity(intent31);
                getActivity().overridePendingTransition(R.anim.slide_left_out, R.anim.slide_right_in);
                break;

            case R.id.ivActionPage4:
                Log.d("Word", "pressed");
                Intent intent32 = new Intent(getActivity(),ImaginationMainActivity.class);
                intent32.putExtra("acpage4","acpg4");
                startActivity(intent32);
                getActivity().overridePendingTransition(R.anim.slide_left_out, R.anim.slide_right_in);
                break;

            case R.id.ivActionPage5:
                Log.d("Word", "pressed");
                Intent intent33 = new Intent(getActivity(),ImaginationMainActivity.class);
                intent33.putExtra("acpage5","acpg5");
                startActivity(intent33);
                getActivity().overridePendingTransition(R.anim.slide_left_out, R.anim.slide_right_in);
                break;

            case R.id.ivActionPage6:
                Log.d("Word", "pressed");
                Intent intent34 = new Intent(getActivity(),ImaginationMainActivity.class);
                intent34.putExtra("acpage6","acpg6");
                startActivity(intent34);
                getActivity().overridePendingTransition(R.anim.slide_left_out, R.anim.slide_right_in);
                break;

            case R.id.ivActionPage7:
                Log.d("Word", "pressed");
                Intent intent35 = new Intent(getActivity(),ImaginationMainActivity.class);
                intent35.putExtra("acpage7","acpg7");
                startActivity(intent35);
                getActivity().overridePendingTransition(R.anim.slide_left_out, R.anim.slide_right_in);
                break;

            // The big action card sends "pbig" with "pbg", which is a key of its own and not one
            // of the numbered action pages.
            case R.id.ivActionPageBig:
                Log.d("Word", "pressed");
                Intent intent36 = new Intent(getActivity(),ImaginationMainActivity.class);
                intent36.putExtra("pbig","pbg");
                startActivity(intent36);
                getActivity().overridePendingTransition(R.anim.slide_left_out, R.anim.slide_right_in);
                break;

            // Anticipation cards: the arrow sends "anArrow", and the pages send "anpage1" to
            // "anpage7" with the values "anpg1" to "anpg7".
            case R.id.ivAnticipationArrow:
                Log.d("Word", "pressed");
                Intent intent37 = new Intent(getActivity(),ImaginationMainActivity.class);
                intent37.putExtra("anArrow","anarw");
                startActivity(intent37);
                getActivity().overridePendingTransition(R.anim.slide_left_out, R.anim.slide_right_in);
                break;

            case R.id.ivAnticipationPage1:
                Log.d("Word", "pressed");
                Intent intent38 = new Intent(getActivity(),ImaginationMainActivity.class);
                intent38.putExtra("anpage1","anpg1");
                startActivity(intent38);
                getActivity().overridePendingTransition(R.anim.slide_left_out, R.anim.slide_right_in);
                break;

            case R.id.ivAnticipationPage2:
                Log.d("Word", "pressed");
                Intent intent39 = new Intent(getActivity(),ImaginationMainActivity.class);
                intent39.putExtra("anpage2","anpg2");
                startActivity(intent39);
                getActivity().overridePendingTransition(R.anim.slide_left_out, R.anim.slide_right_in);
                break;

            case R.id.ivAnticipationPage3:
                Log.d("Word", "pressed");
                Intent intent40 = new Intent(getActivity(),ImaginationMainActivity.class);
                intent40.putExtra("anpage3","anpg3");
                startActivity(intent40);
                getActivity().overridePendingTransition(R.anim.slide_left_out, R.anim.slide_right_in);
                break;

            case R.id.ivAnticipationPage4:
                Log.d("Word", "pressed");
                Intent intent41 = new Intent(getActivity(),ImaginationMainActivity.class);
                intent41.putExtra("anpage4","anpg4");
                startActivity(intent41);
                getActivity().overridePendingTransition(R.anim.slide_left_out, R.anim.slide_right_in);
                break;

            case R.id.ivAnticipationPage5:
                Log.d("Word", "pressed");
                Intent intent42 = new Intent(getActivity(),ImaginationMainActivity.class);
                intent42.putExtra("anpage5","anpg5");
                startActivity(intent42);
                getActivity().overridePendingTransition(R.anim.slide_left_out, R.anim.slide_right_in);
                break;

            case R.id.ivAnticipationPage6:
                Log.d("Word", "pressed");
                Intent intent43 = new Intent(getActivity(),ImaginationMainActivity.class);
                intent43.putExtra("anpage6","anpg6");
                startActivity(intent43);
                getActivity().overridePendingTransition(R.anim.slide_left_out, R.anim.slide_right_in);
                break;

            case R.id.ivAnticipationPage7:
                Log.d("Word", "pressed");
                Intent intent44 = new Intent(getActivity(),ImaginationMainActivity.class);
                intent44.putExtra("anpage7","anpg7");
                startActivity(intent44);
                getActivity().overridePendingTransition(R.anim.slide_left_out, R.anim.slide_right_in);
                break;

            // Need cards: the arrow sends "nA" with "needArrow", and pages 1 to 7 send "n1" to
            // "n7" with the values "npage1" to "npage7".
            case R.id.ivNeedArrow:
                Log.d("Button 8", "Button 8 pressed");
                Intent intent63 = new Intent(getActivity(),ImaginationMainActivity.class);
                intent63.putExtra("nA","needArrow");
                startActivity(intent63);
                getActivity().overridePendingTransition(R.anim.slide_left_out, R.anim.slide_right_in);

                break;

            case R.id.ivNeedPage1:
                Log.d("Button 9", "Button 9 pressed");
                Intent intent64 = new Intent(getActivity(),ImaginationMainActivity.class);
                intent64.putExtra("n1","npage1");
                startActivity(intent64);
                getActivity().overridePendingTransition(R.anim.slide_left_out, R.anim.slide_right_in);

                break;

            case R.id.ivNeedPage2:
                Log.d("Button 10", "Button 10 pressed");
                Intent intent65 = new Intent(getActivity(),ImaginationMainActivity.class);
                intent65.putExtra("n2","npage2");
                startActivity(intent65);
                getActivity().overridePendingTransition(R.anim.slide_left_out, R.anim.slide_right_in);

                break;

            case R.id.ivNeedPage3:
                Log.d("Button 7", "Button 7 pressed");
                Intent intent66 = new Intent(getActivity(),ImaginationMainActivity.class);
                intent66.putExtra("n3","npage3");
                startActivity(intent66);
                getActivity().overridePendingTransition(R.anim.slide_left_out, R.anim.slide_right_in);
                break;

            case R.id.ivNeedPage4:
                Log.d("Button 7", "Button 7 pressed");
                Intent intent67 = new Intent(getActivity(),ImaginationMainActivity.class);
                intent67.putExtra("n4","npage4");
                startActivity(intent67);
                getActivity().overridePendingTransition(R.anim.slide_left_out, R.anim.slide_right_in);
                break;

            case R.id.ivNeedPage5:
                Log.d("Button 7", "Button 7 pressed");
                Intent intent68 = new Intent(getActivity(),ImaginationMainActivity.class);
                intent68.putExtra("n5","npage5");
                startActivity(intent68);
                getActivity().overridePendingTransition(R.anim.slide_left_out, R.anim.slide_right_in);
                break;

            case R.id.ivNeedPage6:
                Log.d("Button 7", "Button 7 pressed");
                Intent intent69 = new Intent(getActivity(),ImaginationMainActivity.class);
                intent69.putExtra("n6","npage6");
                startActivity(intent69);
                getActivity().overridePendingTransition(R.anim.slide_left_out, R.anim.slide_right_in);

                break;

            case R.id.ivNeedPage7:
                Log.d("Button 7", "Button 7 pressed");
                Intent intent70 = new Intent(getActivity(),ImaginationMainActivity.class);
                intent70.putExtra("n7","npage7");
                startActivity(intent70);
                getActivity().overridePendingTransition(R.anim.slide_left_out, R.anim.slide_right_in);
                break;

            // The first row of pages, ivPage1 to ivPage7, sends "i1" to "i7" with the values
            // "ipage1" to "ipage7".
            case R.id.ivPage1:
                Intent intent74 = new Intent(getActivity(),ImaginationMainActivity.class);
                intent74.putExtra("i1","ipage1");
                startActivity(intent74);
                getActivity().overridePendingTransition(R.anim.slide_left_out, R.anim.slide_right_in);
                break;

            case R.id.ivPage2:
                Intent intent75 = new Intent(getActivity(),ImaginationMainActivity.class);
                intent75.putExtra("i2","ipage2");
                startActivity(intent75);
                getActivity().overridePendingTransition(R.anim.slide_left_out, R.anim.slide_right_in);
                break;

            case R.id.ivPage3:
                Log.d("Button 3", "Button 3 pressed");
                Intent intent76 = new Intent(getActivity(),ImaginationMainActivity.class);
                intent76.putExtra("i3","ipage3");
                startActivity(intent76);
                getActivity().overridePendingTransition(R.anim.slide_left_out, R.anim.slide_right_in);
                break;

            case R.id.ivPage4:
                Log.d("Button 4", "Button 4 pressed");
                Intent intent77 = new Intent(getActivity(),ImaginationMainActivity.class);
                intent77.putExtra("i4","ipage4");
                startActivity(intent77);
                getActivity().overridePendingTransition(R.anim.slide_left_out, R.anim.slide_right_in);
                break;

            case R.id.ivPage5:
                Log.d("Button 5", "Button 5 pressed");
                Intent intent78 = new Intent(getActivity(),ImaginationMainActivity.class);
                intent78.putExtra("i5","ipage5");
                startActivity(intent78);
                getActivity().overridePendingTransition(R.anim.slide_left_out, R.anim.slide_right_in);
                break;

            case R.id.ivPage6:
                Log.d("Button 6", "Button 6 pressed");
                Intent intent79 = new Intent(getActivity(),ImaginationMainActivity.class);
                intent79.putExtra("i6","ipage6");
                startActivity(intent79);
                getActivity().overridePendingTransition(R.anim.slide_left_out, R.anim.slide_right_in);

                break;

            case R.id.ivPage7:
                Log.d("Button 7", "Button 7 pressed");
                Intent intent80 = new Intent(getActivity(),ImaginationMainActivity.class);
                intent80.putExtra("i7","ipage7");
                startActivity(intent80);
                getActivity().overridePendingTransition(R.anim.slide_left_out, R.anim.slide_right_in);
                break;



            // Language pages send "lpage1" to "lpage7" with the values "lpg1" to "lpg7". Their
            // arrow is the "larrow" case above.
            case R.id.ivLanguagePage1:
                Log.d("Word", "pressed");
                Intent intent87 = new Intent(getActivity(),ImaginationMainActivity.class);
                intent87.putExtra("lpage1","lpg1");
                startActivity(intent87);
                getActivity().overridePendingTransition(R.anim.slide_left_out, R.anim.slide_right_in);
                break;

            case R.id.ivLanguagePage2:
                Log.d("Word", "pressed");
                Intent intent88 = new Intent(getActivity(),ImaginationMainActivity.class);
                intent88.putExtra("lpage2","lpg2");
                startActivity(intent88);
                getActivity().overridePendingTransition(R.anim.slide_left_out, R.anim.slide_right_in);
                break;

            case R.id.ivLanguagePage3:
                Log.d("Word", "pressed");
                Intent intent89 = new Intent(getActivity(),ImaginationMainActivity.class);
                intent89.putExtra("lpage3","lpg3");
                startActivity(intent89);
                getActivity().overridePendingTransition(R.anim.slide_left_out, R.anim.slide_right_in);
                break;

            case R.id.ivLanguagePage4:
                Log.d("Word", "pressed");
                Intent intent90 = new Intent(getActivity(),ImaginationMainActivity.class);
                intent90.putExtra("lpage4","lpg4");
                startActivity(intent90);
                getActivity().overridePendingTransition(R.anim.slide_left_out, R.anim.slide_right_in);
                break;

            case R.id.ivLanguagePage5:
                Log.d("Word", "pressed");
                Intent intent91 = new Intent(getActivity(),ImaginationMainActivity.class);
                intent91.putExtra("lpage5","lpg5");
                startActivity(intent91);
                getActivity().overridePendingTransition(R.anim.slide_left_out, R.anim.slide_right_in);
                break;

            case R.id.ivLanguagePage6:
                Log.d("Word", "pressed");
                Intent intent92 = new Intent(getActivity(),ImaginationMainActivity.class);
                intent92.putExtra("lpage6","lpg6");
                startActivity(intent92);
                getActivity().overridePendingTransition(R.anim.slide_left_out, R.anim.slide_right_in);
                break;

            case R.id.ivLanguagePage7:
                Log.d("Word", "pressed");
                Intent intent93 = new Intent(getActivity(),ImaginationMainActivity.class);
                intent93.putExtra("lpage7","lpg7");
                startActivity(intent93);
                getActivity().overridePendingTransition(R.anim.slide_left_out, R.anim.slide_right_in);
                break;

            // Negation cards: the arrow sends "neg_arrow" with "nArrow", and pages 1 to 7 send
            // "negat1" to "negat7" with "ng1" to "ng7".
            case R.id.ivNegationArrow:
                Log.d("Neg Arrow", "pressed");
                Intent intent94 = new Intent(getActivity(),ImaginationMainActivity.class);
                intent94.putExtra("neg_arrow","nArrow");
                startActivity(intent94);
                getActivity().overridePendingTransition(R.anim.slide_left_out, R.anim.slide_right_in);
                break;

            case R.id.ivNegationPage1:
                Log.d("Neg Arrow", "pressed");
                Intent intent95 = new Intent(getActivity(),ImaginationMainActivity.class);
                intent95.putExtra("negat1","ng1");
                startActivity(intent95);
                getActivity().overridePendingTransition(R.anim.slide_left_out, R.anim.slide_right_in);
                break;

            case R.id.ivNegationPage2:
                Log.d("Neg Arrow", "pressed");
                Intent intent96 = new Intent(getActivity(),ImaginationMainActivity.class);
                intent96.putExtra("negat2","ng2");
                startActivity(intent96);
                getActivity().overridePendingTransition(R.anim.slide_left_out, R.anim.slide_right_in);
                break;

            case R.id.ivNegationPage3:
                Log.d("Neg Arrow", "pressed");
                Intent intent97 = new Intent(getActivity(),ImaginationMainActivity.class);
                intent97.putExtra("negat3","ng3");
                startActivity(intent97);
                getActivity().overridePendingTransition(R.anim.slide_left_out, R.anim.slide_right_in);
                break;

            case R.id.ivNegationPage4:
                Log.d("Neg Arrow", "pressed");
                Intent intent98 = new Intent(getActivity(),ImaginationMainActivity.class);
                intent98.putExtra("negat4","ng4");
                startActivity(intent98);
                getActivity().overridePendingTransition(R.anim.slide_left_out, R.anim.slide_right_in);
                break;

            case R.id.ivNegationPage5:
                Log.d("Neg Arrow", "pressed");
                Intent intent99 = new Intent(getActivity(),ImaginationMainActivity.class);
                intent99.putExtra("negat5","ng5");
                startActivity(intent99);
                getActivity().overridePendingTransition(R.anim.slide_left_out, R.anim.slide_right_in);
                break;

            case R.id.ivNegationPage6:
                Log.d("Neg Arrow", "pressed");
                Intent intent100 = new Intent(getActivity(),ImaginationMainActivity.class);
                intent100.putExtra("negat6","ng6");
                startActivity(intent100);
                getActivity().overridePendingTransition(R.anim.slide_left_out, R.anim.slide_right_in);
                break;

            case R.id.ivNegationPage7:
                Log.d("Neg Arrow", "pressed");
                Intent intent101 = new Intent(getActivity(),ImaginationMainActivity.class);
                intent101.putExtra("negat7","ng7");
                startActivity(intent101);
                getActivity().overridePendingTransition(R.anim.slide_left_out, R.anim.slide_right_in);
                break;

            // Assumption cards: the arrow sends "ass_arrow" with "AArrow", and pages 1 to 7 send
            // "assum1" to "assum7" with "am1" to "am7".
            case R.id.ivAssumptionArrow:
                Log.d("Ass Arrow", "pressed");
                Intent intent102 = new Intent(getActivity(),ImaginationMainActivity.class);
                intent102.putExtra("ass_arrow","AArrow");
                startActivity(intent102);
                getActivity().overridePendingTransition(R.anim.slide_left_out, R.anim.slide_right_in);
                break;

            case R.id.ivAssumptionPage1:
                Log.d("Ass Arrow", "pressed");
                Intent intent103 = new Intent(getActivity(),ImaginationMainActivity.class);
                intent103.putExtra("assum1","am1");
                startActivity(intent103);
                getActivity().overridePendingTransition(R.anim.slide_left_out, R.anim.slide_right_in);
                break;

            case R.id.ivAssumptionPage2:
                Log.d("Ass Arrow", "pressed");
                Intent intent104 = new Intent(getActivity(),ImaginationMainActivity.class);
                intent104.putExtra("assum2","am2");
                startActivity(intent104);
                getActivity().overridePendingTransition(R.anim.slide_left_out, R.anim.slide_right_in);
                break;

            case R.id.ivAssumptionPage3:
                Log.d("Ass Arrow", "pressed");
                Intent intent105 = new Intent(getActivity(),ImaginationMainActivity.class);
                intent105.putExtra("assum3","am3");
                startActivity(intent105);
                getActivity().overridePendingTransition(R.anim.slide_left_out, R.anim.slide_right_in);
                break;

            case R.id.ivAssumptionPage4:
                Log.d("Ass Arrow", "pressed");
                Intent intent106 = new Intent(getActivity(),ImaginationMainActivity.class);
                intent106.putExtra("assum4","am4");
                startActivity(intent106);
                getActivity().overridePendingTransition(R.anim.slide_left_out, R.anim.slide_right_in);
                break;

            case R.id.ivAssumptionPage5:
                Log.d("Ass Arrow", "pressed");
                Intent intent107 = new Intent(getActivity(),ImaginationMainActivity.class);
                intent107.putExtra("assum5","am5");
                startActivity(intent107);
                getActivity().overridePendingTransition(R.anim.slide_left_out, R.anim.slide_right_in);
                break;

            case R.id.ivAssumptionPage6:
                Log.d("Ass Arrow", "pressed");
                Intent intent108 = new Intent(getActivity(),ImaginationMainActivity.class);
                intent108.putExtra("assum6","am6");
                startActivity(intent108);
                getActivity().overridePendingTransition(R.anim.slide_left_out, R.anim.slide_right_in);
                break;

            case R.id.ivAssumptionPage7:
                Log.d("Neg Arrow", "pressed");
                Intent intent109 = new Intent(getActivity(),ImaginationMainActivity.class);
                intent109.putExtra("assum7","am7");
                startActivity(intent109);
                getActivity().overridePendingTransition(R.anim.slide_left_out, R.anim.slide_right_in);
                break;

            // Pseudo cards: the arrow sends "pseudo_arrow" with "PArrow", and pages 1 to 7 send
            // "pseudo1" to "pseudo7". Their values are "p1", "p2", then "ps3" to "ps7".
            case R.id.ivPseudoArrow:
                Log.d("Pseudo Arrow", "pressed");
                Intent intent5 = new Intent(getActivity(),ImaginationMainActivity.class);
                intent5.putExtra("pseudo_arrow","PArrow");
                startActivity(intent5);
                getActivity().overridePendingTransition(R.anim.slide_left_out, R.anim.slide_right_in);
                break;

            case R.id.ivPseudoPage1:
                Log.d("Pseudo1", "pressed");
                Intent intent = new Intent(getActivity(),ImaginationMainActivity.class);
                intent.putExtra("pseudo1","p1");
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.slide_left_out, R.anim.slide_right_in);
                break;

            case R.id.ivPseudoPage2:
                Log.d("Linkage 7", "pressed");
                Intent intent4 = new Intent(getActivity(),ImaginationMainActivity.class);
                intent4.putExtra("pseudo2","p2");
                startActivity(intent4);
                getActivity().overridePendingTransition(R.anim.slide_left_out, R.anim.slide_right_in);
                break;

            case R.id.ivPseudoPage3:
                Log.d("Linkage 7", "pressed");
                Intent intent6 = new Intent(getActivity(),ImaginationMainActivity.class);
                intent6.putExtra("pseudo3","ps3");
                startActivity(intent6);
                getActivity().overridePendingTransition(R.anim.slide_left_out, R.anim.slide_right_in);
                break;

            case R.id.ivPseudoPage4:
                Log.d("Linkage 7", "pressed");
                Intent intent7 = new Intent(getActivity(),ImaginationMainActivity.class);
                intent7.putExtra("pseudo4","ps4");
                startActivity(intent7);
                getActivity().overridePendingTransition(R.anim.slide_left_out, R.anim.slide_right_in);
                break;

            case R.id.ivPseudoPage5:
                Log.d("Linkage 7", "pressed");
                Intent intent8 = new Intent(getActivity(),ImaginationMainActivity.class);
                intent8.putExtra("pseudo5","ps5");
                startActivity(intent8);
                getActivity().overridePendingTransition(R.anim.slide_left_out, R.anim.slide_right_in);
                break;

            case R.id.ivPseudoPage6:
                Log.d("Linkage 7", "pressed");
                Intent intent9 = new Intent(getActivity(),ImaginationMainActivity.class);
                intent9.putExtra("pseudo6","ps6");
                startActivity(intent9);
                getActivity().overridePendingTransition(R.anim.slide_left_out, R.anim.slide_right_in);
                break;

            case R.id.ivPseudoPage7:
                Log.d("Linkage 7", "pressed");
                Intent intent10 = new Intent(getActivity(),ImaginationMainActivity.class);
                intent10.putExtra("pseudo7","ps7");
                startActivity(intent10);
                getActivity().overridePendingTransition(R.anim.slide_left_out, R.anim.slide_right_in);
                break;

            // Linkage cards: the arrow sends "link_main" with "Link_Main", and pages 1 to 7 send
            // "link1" to "link7" with "Link1" to "Link7".
            case R.id.ivLinkageArrow:
                Log.d("Linkage Arrow", "pressed");
                Intent intent11 = new Intent(getActivity(),ImaginationMainActivity.class);
                intent11.putExtra("link_main","Link_Main");
                startActivity(intent11);
                getActivity().overridePendingTransition(R.anim.slide_left_out, R.anim.slide_right_in);
                break;

            case R.id.ivLinkagePage1:
                Log.d("Linkage 1", "pressed");
                Intent intent12 = new Intent(getActivity(),ImaginationMainActivity.class);
                intent12.putExtra("link1","Link1");
                startActivity(intent12);
                getActivity().overridePendingTransition(R.anim.slide_left_out, R.anim.slide_right_in);
                break;

            case R.id.ivLinkagePage2:
                Log.d("Linkage 2", "pressed");
                Intent intent13 = new Intent(getActivity(),ImaginationMainActivity.class);
                intent13.putExtra("link2","Link2");
                startActivity(intent13);
                getActivity().overridePendingTransition(R.anim.slide_left_out, R.anim.slide_right_in);
                break;

            case R.id.ivLinkagePage3:
                Log.d("Linkage 3", "pressed");
                Intent intent14 = new Intent(getActivity(),ImaginationMainActivity.class);
                intent14.putExtra("link3","Link3");
                startActivity(intent14);
                getActivity().overridePendingTransition(R.anim.slide_left_out, R.anim.slide_right_in);
                break;

            case R.id.ivLinkagePage4:
                Log.d("Linkage 4", "pressed");
                Intent intent15 = new Intent(getActivity(),ImaginationMainActivity.class);
                intent15.putExtra("link4","Link4");
                startActivity(intent15);
                getActivity().overridePendingTransition(R.anim.slide_left_out, R.anim.slide_right_in);
                break;

            case R.id.ivLinkagePage5:
                Log.d("Linkage 5", "pressed");
                Intent intent16 = new Intent(getActivity(),ImaginationMainActivity.class);
                intent16.putExtra("link5","Link5");
                startActivity(intent16);
                getActivity().overridePendingTransition(R.anim.slide_left_out, R.anim.slide_right_in);
                break;

            case R.id.ivLinkagePage6:
                Log.d("Linkage 6", "pressed");
                Intent intent17 = new Intent(getActivity(),ImaginationMainActivity.class);
                intent17.putExtra("link6","Link6");
                startActivity(intent17);
                getActivity().overridePendingTransition(R.anim.slide_left_out, R.anim.slide_right_in);
                break;

            case R.id.ivLinkagePage7:
                Log.d("Linkage 7", "pressed");
                Intent intent26 = new Intent(getActivity(),ImaginationMainActivity.class);
                intent26.putExtra("link7","Link7");
                startActivity(intent26);
                getActivity().overridePendingTransition(R.anim.slide_left_out, R.anim.slide_right_in);
                break;



            // Reached only by a view that has this fragment as its listener and no case above. It
            // starts nothing, but execution still falls through to the finish call below.
            default:
                Log.d("Not ", "Valid");
                break;
        }
        // Runs after every case, including default, so any tap on a registered card closes the
        // deck. Going back from the opened screen does not return to it.
        getActivity().finish();
    }

    /**
     * The host activity implements this so the deck can ask it to hide its skip button. onAttach
     * enforces this for any host.
     */
    public interface OnFragmentInteractionListener {
        /**
         * Called from hideSkipOnDeck only when the fragment is attached and the host's skip button
         * is VISIBLE or not found.
         */
        void hideSkipButton();
    }

}
