package com.evrotia.go.music.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.EditText;

import com.go.gl.view.GLFrameLayout;
import com.go.gl.view.GLView;
import com.go.gl.view.GLViewWrapper;
import com.go.gl.widget.GLAbsListView;
import com.evrotia.go.music.R;
import com.evrotia.go.music.info.MusicFileInfo;
import com.evrotia.go.music.mainmusic.adapter.SearchResultAdapter;
import com.evrotia.go.music.mainmusic.view.MainMusicManager;
import com.evrotia.go.music.search.index.MusicSearcher;
import com.evrotia.go.music.ui.common.ShellListView;

import java.util.ArrayList;

/**
 * Root of music_search_layout: a search field over the result list. Each change of the text
 * searches the songs again; an empty text clears the results.
 */
public class GLMusicSearchContainer extends GLMusicBasePage implements GLView.OnClickListener, TextWatcher {

    private EditText searchEdit;
    private ShellListView listView;
    private SearchResultAdapter adapter;
    private MusicSearcher searcher;

    public GLMusicSearchContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        ((GLView) findViewById(R.id.music_tab_left_icon)).setOnClickListener(this);
        searchEdit = new EditText(getContext());
        searchEdit.setSingleLine(true);
        searchEdit.setHint(getResources().getString(R.string.music_search_hint));
        searchEdit.addTextChangedListener(this);
        ((GLViewWrapper) findViewById(R.id.music_search_edit_wrapper)).setView(searchEdit,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
        adapter = new SearchResultAdapter(getContext());
        listView = new ShellListView(getContext());
        listView.setListAdapter(adapter);
        ((GLFrameLayout) findViewById(R.id.music_page_list_container)).addView(listView,
                new GLAbsListView.LayoutParams(-1, -1));
        searcher = new MusicSearcher(getContext());
        searcher.init();
    }

    @Override
    public int getViewType() {
        return R.id.music_id_search;
    }

    @Override
    protected void onShow(Object... args) {
        searchEdit.requestFocus();
        MainMusicManager.getInstance().showKeyboard(searchEdit);
    }

    @Override
    public void onClick(GLView view) {
        if (view.getId() == R.id.music_tab_left_icon) {
            close();
        }
    }

    @Override
    protected void close() {
        MainMusicManager.getInstance().hideKeyboard(searchEdit);
        super.close();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // The searcher reuses its result list, so the adapter gets a copy.
        adapter.setItems(new ArrayList<MusicFileInfo>(searcher.search(s.toString())));
    }
}
