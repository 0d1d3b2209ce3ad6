/*
 * Edits one talking contact and returns it to the calling activity. The form is filled from a
 * Bundle: the saved instance state when there is one, the fragment arguments otherwise. That
 * Bundle uses the keys that copyContactToBundle and copyViewToBundle write, so arguments built
 * with copyContactToBundle and state saved in onSaveInstanceState both restore the same form.
 * Confirming the menu item validates the fields, builds a TalkingContact from the views and
 * returns it as the CONTACT_DTO extra. An AdsLogic banner is set up once the bundle has been read,
 * and it follows the fragment's resume, pause and destroy.
 */
package com.galvolin.free.createtalkingcontact;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Switch;

import com.galvolin.free.R;
import com.galvolin.free.adds.AdsLogic;
import com.galvolin.free.model.StringHelper;
import com.galvolin.free.model.TalkingContact;

public class CreateTalkingContactFragment extends Fragment implements View.OnClickListener {

    private static final String CONTACT_ID = "id";
    private static final String NAME_KEY = "name";
    private static final String NICKNAME_KEY = "nickname";
    private static final String ADDRESS_KEY = "address";
    private static final String IS_GROUP_KEY = "is_group";
    private static final String SPEAK_ALOUD_CONTACT_KEY = "speak_aloud_contact";
    private static final String SHOW_BANNER_KEY = "show_banner";

    /**
     * The form cannot change this flag. It comes only from the bundle, picks the icon and is
     * passed back unchanged.
     */
    private boolean isGroup = false;
    /**
     * Null marks a contact with no id yet. In bundles it is written as -1 and read back as null.
     */
    private Long contactId = null;

    private EditText contactNickname;
    private EditText contactName;
    private EditText contactAddress;
    private ImageView contactOrGroupImage;
    private Switch speakAloudContact;

    /**
     * Milliseconds that must pass before onClick records a new click time.
     */
    private static final int LAPSE_AVOID_DOUBLE_CLICK = 800;
    private long lastClickTime = 0;

    private AdsLogic adsLogic;
    /**
     * Read from the SHOW_BANNER_KEY byte before AdsLogic.Init runs. A missing key reads as 0, so
     * no banner is shown.
     */
    private boolean showBanner = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public void onSaveInstanceState(Bundle extra) {
        super.onSaveInstanceState(extra);
        // Saving both the form and the banner flag lets onCreateView rebuild the same state,
        // because it prefers savedInstanceState over the arguments.
        copyViewToBundle(extra);
        copyViewAddsConfigToBundle(extra);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_create_contact, container, false);

        // Created before the bundle is read but initialised only afterwards, because Init needs
        // showBanner.
        adsLogic = new AdsLogic();

        contactNickname = (EditText) rootView.findViewById(R.id.createContactNickname);
        contactName = (EditText) rootView.findViewById(R.id.createContactName);
        contactAddress = (EditText) rootView.findViewById(R.id.createContactAddress);
        speakAloudContact = (Switch) rootView.findViewById(R.id.speakAloud);
        contactOrGroupImage = (ImageView)rootView.findViewById(R.id.createContactNameIcon);

        // The chosen bundle must not be null, since copyBundleToView reads it directly. A fragment
        // with neither arguments nor saved state cannot build its view.
        Bundle contactValuesInBundle = savedInstanceState;
        if(savedInstanceState == null) {
            contactValuesInBundle = getArguments();
        }
        copyBundleToView(contactValuesInBundle);
        copyBundleToViewAddsConfig(contactValuesInBundle);

        adsLogic.Init(getActivity(), rootView, showBanner, false);

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // adsLogic exists only after onCreateView has run. Any failure from the ad calls is
            // dropped, including a missing adsLogic.
            getAdsLogic().resumeAdd();
        }
        catch (Exception e){
            //
            // Do not bother the user with ad errors.
            //
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            getAdsLogic().pauseAdd();
        }
        catch (Exception e){
            //
            // Do not bother the user with ad errors.
            //
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            getAdsLogic().destroyAdd();
        }
        catch (Exception e){
            //
            // Do not bother the user with ad errors.
            //
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Inflate the menu; this adds items to the action bar if it is present.
        inflater.inflate(R.menu.create_contact, menu);
        super.onCreateOptionsMenu(menu,inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item){
        boolean retorno;
        switch (item.getItemId()) {

            case R.id.create_contact_ok:

                // On a bad field, validateContact shows the error and the activity stays open for
                // correction.
                if(validateContact()) {
                    TalkingContact contact = fillContactWithViewContents();

                    Intent resultIntent = new Intent();
                    // The contact goes in as an extra, so TalkingContact must be Parcelable or
                    // Serializable to match a putExtra overload.
                    resultIntent.putExtra("CONTACT_DTO", contact);
                    getActivity().setResult(Activity.RESULT_OK, resultIntent);
                    getActivity().finish();
                    getActivity().overridePendingTransition(R.anim.in, R.anim.out);
                }
                // True is returned even when validation fails, so the click counts as handled and
                // goes no further.
                retorno = true;
                break;

            default:
                retorno = super.onOptionsItemSelected(item);
                break;
        }
        return retorno;
    }

    /**
     * Writes a banner flag as a byte, 1 for true and 0 for false, under the key that
     * copyBundleToViewAddsConfig reads. This lets a caller put the flag into the arguments.
     */
    public void copyAddsConfigToBundle(boolean showAdd, Bundle dest) {
        dest.putByte(SHOW_BANNER_KEY, (byte) ((showAdd) ? 1 : 0));
    }

    public void copyViewAddsConfigToBundle(Bundle dest) {
        dest.putByte(SHOW_BANNER_KEY, (byte) ((showBanner) ? 1 : 0));
    }

    private void copyBundleToViewAddsConfig(Bundle orig) {
        // Any non-zero byte means show the banner, and a missing key reads as 0.
        showBanner = (orig.getByte(SHOW_BANNER_KEY) != 0);
    }

    public void copyContactToBundle(TalkingContact source, Bundle dest) {
        // A Bundle long cannot hold null, so a null id is stored as -1. copyBundleToView turns -1
        // back into null.
        if(source.getId() == null) {
            dest.putLong(CONTACT_ID, -1);
        }
        else {
            dest.putLong(CONTACT_ID, source.getId());
        }
        dest.putString(NAME_KEY, source.getName());
        dest.putString(NICKNAME_KEY, source.getNickName());
        dest.putString(ADDRESS_KEY, source.getAddress());
        dest.putByte(SPEAK_ALOUD_CONTACT_KEY, (byte) ((source.isSpeakAloud()) ? 1 : 0));
        dest.putByte(IS_GROUP_KEY, (byte) (source.isGroup() ? 1 : 0));
    }

    /**
     * Same keys and encoding as copyContactToBundle, but it takes the current view contents so
     * that edits survive recreation.
     */
    private void copyViewToBundle(Bundle dest) {
        if(contactId == null) {
            dest.putLong(CONTACT_ID, -1);
        }
        else {
            dest.putLong(CONTACT_ID, contactId);
        }
        dest.putString(NAME_KEY, contactName.getText().toString());
        dest.putString(NICKNAME_KEY, contactNickname.getText().toString());
        dest.putString(ADDRESS_KEY, contactAddress.getText().toString());
        dest.putByte(SPEAK_ALOUD_CONTACT_KEY, (byte) ((speakAloudContact.isChecked()) ? 1 : 0));
        dest.putByte(IS_GROUP_KEY, (byte) (isGroup ? 1 : 0));
    }

    private void copyBundleToView(Bundle orig) {
        // getLong returns 0 for a missing key, and 0 is then kept as the id. Only an explicit -1
        // gives null.
        contactId = null;
        if(orig.getLong(CONTACT_ID) != -1) {
            contactId = orig.getLong(CONTACT_ID);
        }
        contactName.setText(orig.getString(NAME_KEY));
        contactNickname.setText(orig.getString(NICKNAME_KEY));
        contactAddress.setText(orig.getString(ADDRESS_KEY));
        speakAloudContact.setChecked((orig.getByte(SPEAK_ALOUD_CONTACT_KEY) != 0) ? true : false);
        isGroup = (orig.getByte(IS_GROUP_KEY) == 0) ? false : true;
        // Person icon by default, group icon when the group flag is set.
        int resourceId = R.drawable.ic_person_black_36dp;
        if (isGroup)
            resourceId = R.drawable.ic_group_black_36dp;
        contactOrGroupImage.setImageResource(resourceId);
    }

    @Override
    public void onClick(View view) {
        // With lastClickTime at 1000, a click at 1500 is within 800 ms and leaves it unchanged. A
        // click at 1900 sets it to a fresh reading of the clock.
        long currentTime = SystemClock.elapsedRealtime();
        if (currentTime - lastClickTime >= LAPSE_AVOID_DOUBLE_CLICK) {
            lastClickTime = SystemClock.elapsedRealtime();
        }
    }

    /**
     * Checks run in order: name empty, address empty, address not matching the email pattern. Only
     * the first failure sets an error, so later fields go unchecked, and the nickname is never
     * checked.
     */
    private boolean validateContact(){
        boolean retorno = true;
        if (StringHelper.isEmpty(contactName.getText().toString())) {
            contactName.setError(getActivity().getResources().getString(R.string.Invalid_Value));
            retorno = false;
        }
        else if (StringHelper.isEmpty(contactAddress.getText().toString())) {
            contactAddress.setError(getActivity().getResources().getString(R.string.Invalid_Value));
            retorno = false;
        }
        else if(!Patterns.EMAIL_ADDRESS.matcher(contactAddress.getText()).matches()){
            contactAddress.setError(getActivity().getResources().getString(R.string.Invalid_Value));
            retorno = false;
        }
        return retorno;
    }

    /**
     * Builds a new contact from the current views. It keeps the id from the bundle, which is null
     * for a new contact, and the unchanged group flag.
     */
    public TalkingContact fillContactWithViewContents(){
        TalkingContact contact = new TalkingContact();
        contact.setId(contactId);
        contact.setNickName(contactNickname.getText().toString());
        contact.setName(contactName.getText().toString());
        contact.setAddress(contactAddress.getText().toString());
        contact.setSpeakAloud(speakAloudContact.isChecked());
        contact.setIsGroup(isGroup);
        return contact;
    }

    public AdsLogic getAdsLogic(){
        return adsLogic;
    }
}
