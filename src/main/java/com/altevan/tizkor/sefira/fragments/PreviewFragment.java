/*
 * Shows one day's count text: two Hebrew lines in SimpleViews and English and transliterated lines
 * in TextViews. onAttach takes the preferences from the ThemedActivity host, onCreate reads the
 * day (default 1), and onCreateView fills all four views from OmerText using the "nusach"
 * preference. onResume hands this fragment to SettingsApplier, and the SettingsTarget callbacks
 * below restyle the views. Because those callbacks touch the views, they are valid only after
 * onCreateView. On day 33 an extra menu item opens LagBaomerActivity.
 */
package com.altevan.tizkor.sefira.fragments;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextPaint;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.altevan.hbook.BitmapFont;
import com.altevan.hbook.SimpleView;
import com.altevan.hbook.settings.SettingsApplier;
import com.altevan.hbook.settings.SettingsState;
import com.altevan.hbook.settings.SettingsTarget;
import com.altevan.tizkor.sefira.activity.LagBaomerActivity;
import com.altevan.tizkor.sefira.activity.ThemedActivity;
import com.altevan.tizkor.sefira.core.OmerText;
import com.altevan.tizkor.sefira.lite.R;

public class PreviewFragment extends Fragment implements SettingsTarget {
    private TextView englishView, transliteratedView;

    private SimpleView tonightView, tonightMidahView;
    /**
     * Day number shown, read from the "count" argument.
     */
    private int count;
    /**
     * Created once per fragment instance and returned to the settings code through getState.
     */
    private SettingsState state;
    private SharedPreferences prefs;

    public static PreviewFragment newInstance(int sef) {
        PreviewFragment frag = new PreviewFragment();
        Bundle args = new Bundle();
        args.putInt("count", sef);
        frag.setArguments(args);
        return frag;
    }

    public PreviewFragment() {
        state = new SettingsState();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_preview, container,
                false);
        Resources res = getResources();

        tonightView = (SimpleView) view.findViewById(R.id.tonight);
        tonightMidahView = (SimpleView) view.findViewById(R.id.tonightMidah);

        // The same nusach value, 0 by default, is passed to every OmerText call that takes one, so
        // all the lines use one text variant.
        int nusach = prefs.getInt("nusach", 0);

        tonightView.setText(OmerText.getHayomSentence(count, res, nusach));
        tonightMidahView.setText(OmerText.getSefiraTitle(count, res));
        

        
        englishView = (TextView) view.findViewById(R.id.tonightEnglish);

        englishView.setText(OmerText.getOmerDescription(
                count, res, nusach));
        transliteratedView = (TextView) view.findViewById(R.id.tonightTransliterated);
        transliteratedView.setText(OmerText.getHayomEnglish(count, res, nusach));

        return view;
    }

    @Override
    public SettingsState getState() {
        return state;

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // prefs must be set here, before onCreateView and onResume read it; the cast requires the
        // host to be a ThemedActivity.
        prefs = ((ThemedActivity) activity).getPrefs();

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        count = getArguments().getInt("count", 1);

    }

    /**
     * Only the two SimpleViews take the paint; the English-script TextViews take just the size.
     */
    @Override
    public void applyPaint(TextPaint paint, int size) {
        tonightView.setFont(paint);
        englishView.setTextSize(size);
        transliteratedView.setTextSize(size);
        tonightMidahView.setFont(paint);

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.preview_fragment, menu);

        // The item is made visible only when count is 33; on other days it keeps the visibility
        // from the menu resource.
        if (count == 33)
            menu.findItem(R.id.itemLagBaomer).setVisible(true);
        super.onCreateOptionsMenu(menu, inflater);

    }

    @Override
    public void applyFont(BitmapFont font, int size) {
        tonightView.setFont(font);
        englishView.setTextSize(size);
        transliteratedView.setTextSize(size);
        tonightMidahView.setFont(font);
    }

    @Override
    public void setNiqqud(boolean withNiqqud) {
        tonightView.setNiqqud(withNiqqud);
        tonightMidahView.setNiqqud(withNiqqud);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Opens LagBaomerActivity and returns true to consume the selection; other items go to the
        // default handling.
        if (item.getItemId() == R.id.itemLagBaomer) {
            Intent intent = new Intent(getActivity(), LagBaomerActivity.class);
            startActivity(intent);
            return true;

        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs on every resume, so settings changed on another screen are applied when the user
        // returns.
        SettingsApplier.apply(getActivity(), this, prefs,
                OmerText.settings);

    }
}
