/*
 * Shows every comment the presenter returns in a vertical list, with a label in place of rows when
 * there are none. setPresenter must run before initViews, because loading reads the presenter at
 * once. The root fragment calls setPresenter before it commits this fragment.
 */
package com.telrerix.ui.fragments.infohelp;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.telrerix.R;
import com.telrerix.comments2.Comment;

import java.util.List;

public class FragmentAllCommentsList extends BaseInfoHelpFragment {

    /**
     * Set only through setPresenter and read by loadComments.
     */
    private InfoHelpPresenter controller;

    private CommentAdapter commentAdapter;

    @BindView(R.id.no_comments_label)
    TextView noCommentsLabel;

    @BindView(R.id.list)
    protected RecyclerView listView;

    public FragmentAllCommentsList() {
        this.setLayoutResId(R.layout.all_comments_layout);
    }

    private void setupList() {
        commentAdapter = new CommentAdapter(getContext());

        // Comments are loaded into the adapter before it is attached, so the first layout already
        // draws them.
        loadComments();

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        listView.setLayoutManager(layoutManager);
        listView.setAdapter(commentAdapter);
    }

    /**
     * Neither the presenter nor the comments go into the arguments. The presenter has to be
     * supplied separately through setPresenter.
     */
    public static FragmentAllCommentsList newInstance(boolean showBack) {
        FragmentAllCommentsList fragment = new FragmentAllCommentsList();

        Bundle args = new Bundle();
        args.putBoolean("showBack", showBack);
        fragment.setArguments(args);

        return fragment;
    }

    private void loadComments() {

        List<Comment> comments = controller.getEntries();

        commentAdapter.setComments(comments);
        // setComments does not notify, so this call refreshes any rows already on screen.
        commentAdapter.notifyDataSetChanged();

        // Zero rows shows the label; one or more rows hide it.
        if (commentAdapter.getItemCount() == 0) {

            noCommentsLabel.setVisibility(View.VISIBLE);

        } else {

            noCommentsLabel.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initViews(ViewGroup view) {

        setupList();
    }

    @Override
    public void setPresenter(InfoHelpPresenter presenter) {

        controller = presenter;
    }
}
