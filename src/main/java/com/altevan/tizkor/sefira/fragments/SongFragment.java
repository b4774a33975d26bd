/*
 * Shows one of three song texts read from raw resources in a single SimpleView. The song index is
 * stored in the arguments and read in onCreate. onCreateView resets the settings state, chooses
 * the raw resource and hides the instructions view for index 2. onResume then applies font and
 * niqqud settings through the SettingsTarget callbacks, using preferences taken from the host in
 * onAttach.
 */
package com.altevan.tizkor.sefira.fragments;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextPaint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.altevan.hbook.BitmapFont;
import com.altevan.hbook.SimpleView;
import com.altevan.hbook.settings.SettingsApplier;
import com.altevan.hbook.settings.SettingsState;
import com.altevan.hbook.settings.SettingsTarget;
import com.altevan.tizkor.sefira.activity.HomeActivity;
import com.altevan.tizkor.sefira.activity.ThemedActivity;
import com.altevan.tizkor.sefira.core.OmerText;
import com.altevan.tizkor.sefira.lite.R;

public class SongFragment extends Fragment implements SettingsTarget {
    private SimpleView songView;
    private int songIndex;
    private SharedPreferences prefs;
    /**
     * Created in the constructor and reset each time the view is rebuilt, before onResume passes
     * this fragment to SettingsApplier again.
     */
    private SettingsState state;

    /**
     * 
     * @param songIndex
     *            0=baryochai, 1=vaamartem, 2=amarrebi
     */
    public static SongFragment newInstance(int songIndex) {
        // The index is stored under key "s" so it survives fragment recreation.
        SongFragment fragment = new SongFragment();
        Bundle args = new Bundle();
        args.putInt("s", songIndex);
        fragment.setArguments(args);
        return fragment;
    }

    public SongFragment() {
        state = new SettingsState();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        state.reset();
        View view = inflater.inflate(R.layout.fragment_lag_song, container,
                false);
        View instructions = view.findViewById(R.id.songInstructions);

        songView = (SimpleView) view.findViewById(R.id.songText);

        int rawId = 0;
        Resources res = getResources();
        // An index outside 0 to 2 leaves rawId at 0, and that value is still passed to
        // readRawResource.
        switch (songIndex) {
        case 0:
            rawId = R.raw.baryochai;
            break;
        case 1:
            rawId = R.raw.vaamartem;
            break;
        case 2:
            // Only the third song hides the instructions view; the first two keep it visible.
            instructions.setVisibility(View.GONE);
            rawId = R.raw.amarrebi;
            break;
        }

        String hebrew = HomeActivity.readRawResource(res, rawId, true);
        songView.setText(hebrew);
        return view;
    }

    @Override
    public SettingsState getState() {
        return state;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        prefs = ((ThemedActivity) activity).getPrefs();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing argument defaults to index 0.
        songIndex = getArguments().getInt("s", 0);
    }

    @Override
    public void applyPaint(TextPaint paint, int size) {
        // The size argument is unused here; only the paint is applied.
        songView.setFont(paint);

    }

    @Override
    public void applyFont(BitmapFont font, int size) {
        songView.setFont(font);
    }

    @Override
    public void setNiqqud(boolean withNiqqud) {
        songView.setNiqqud(withNiqqud);

    }

    @Override
    public void onResume() {
        super.onResume();
        // Reapplied on every resume, after onCreateView has assigned songView, which the callbacks
        // need.
        SettingsApplier.apply(getActivity(), this, prefs, OmerText.settings);

    }

}
