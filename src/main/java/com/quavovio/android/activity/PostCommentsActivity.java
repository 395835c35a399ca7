/*
 * Shows the comments of the post passed in the intent, loads them page by page from the network
 * and lets the user post a new one. A PaginationClassHelper attached to the list view drives
 * loading. Its load listener requests a range and merges the result into the shared commentsList,
 * which the adapter displays. Posting a comment calls update() on the same helper, so the new
 * comment is fetched through that listener. Pausing disposes the running page request, and
 * resuming refreshes when the list is empty or a load was cut off.
 */
package com.quavovio.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.quavovio.android.MainActivity;
import com.quavovio.android.R;
import com.quavovio.android.adapters.PostCommentsAdapter;
import com.quavovio.android.models.CommentItem;
import com.quavovio.android.models.PostItem;
import com.quavovio.android.models.UserItem;
import com.quavovio.android.network.ObserverException;
import com.quavovio.android.network.ReactiveX;
import com.quavovio.android.utils.Logger;
import com.quavovio.android.utils.PaginationClassHelper;
import com.quavovio.android.utils.ThemeUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.Serializable;
import java.util.ArrayList;

public class PostCommentsActivity extends AppCompatActivity {
   private final String TAG = "PostCommentsActivity";

   public static final String INTENT_EXTRA_POST_ITEM = "POST_ITEM";
   private PostItem postItem;

   private ArrayList<CommentItem> commentsList;

   private PostCommentsAdapter commentsAdapter;

   private PaginationClassHelper paginationHelper;

   private Disposable commentRequest;

   private boolean isPosting;

   @BindView(R.id.commentInputField) EditText uiCommentEditField;
   @BindView(R.id.commentListView) ListView uiCommentListView;

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);

      ThemeUtils.onActivityCreateSetTheme(this);
      setContentView(R.layout.post_comments_activity);

      ButterKnife.bind(this);

      // The intent must carry a PostItem, because the next lines call methods on it without a null
      // check.
      postItem = (PostItem) getIntent().getSerializableExtra(INTENT_EXTRA_POST_ITEM);
      commentsList = new ArrayList<>();
      commentsAdapter = new PostCommentsAdapter(commentsList);
      // Deleting every comment is enabled only when the post author's ID equals the signed-in
      // user's ID.
      commentsAdapter.setCanDeleteAllComments(postItem.getPostUser().getUserID().equals(MainActivity.prefsUserID));
      uiCommentListView.setAdapter(commentsAdapter);

      initCommentClicks();

      // Pages hold 20 comments. The reversed setting matches the merge below, where pages that are
      // not updates are inserted above the comments already shown.
      paginationHelper = PaginationClassHelper.Builder()
         .setLimit(20)
         .setEmptyResponseThreshold(2)
         .setReversed(true)
         .setItemThreshold(0)
         .setOnRefresh(helper -> {
            // Disposing the in-flight page keeps its late result from being merged into the
            // reloaded list.
            cancelCommentRequest();
         })
         .setOnLoadListener((helper, start, limit) -> {
            commentRequest = ReactiveX.getPostComments(postItem.getPostID(), start, limit)
               .subscribeOn(Schedulers.io())
               .observeOn(AndroidSchedulers.mainThread())
               .subscribe(list -> {
                  boolean isUpdating = helper.isUpdating();

                  // A first page that is not an update replaces everything already shown.
                  if (start == 0 && !isUpdating) {
                     commentsList.clear();
                  }

                  // Drops comments already in the list, using CommentItem equality, so overlapping
                  // or re-fetched pages add no duplicates.
                  list.removeAll(commentsList);

                  // With nothing new, the helper is told zero items arrived, and the list and
                  // scroll position are left untouched.
                  if (list.isEmpty()) {
                     helper.loadComplete(0);
                     return;
                  }

                  // Update results go at the end of the list. Other pages are inserted at index 0,
                  // above what is shown.
                  if (isUpdating) {
                     commentsList.addAll(list);
                  } else {
                     commentsList.addAll(0, list);
                  }
                  commentsAdapter.setNewDataSet(commentsList);

                  Logger.d(TAG, "start " + start + ", isUpdating " + isUpdating + ", isLoading " + helper.isLoading() + ", list size " + list.size());

                  if (start == 0 && !isUpdating) {
                     Logger.d(TAG, "Scroll to end");
                     // On a fresh first load, the list jumps to the last comment.
                     uiCommentListView.smoothScrollToPositionFromTop(commentsList.size() - 1, 0, 0);
                  } else if (!isUpdating) {
                     // Keeps the comment that was on top in place: with 5 items inserted, it moved
                     // from position 0 to 5, so setSelection(5) holds it.
                     uiCommentListView.setSelection(list.size());
                  }

                  // Reports only the comments actually added, which can be fewer than the page
                  // size once duplicates are removed.
                  helper.loadComplete(list.size());
               }, e -> {
                  Logger.enw(TAG, e, this);
                  // A failed page still completes the load, with zero items.
                  helper.loadComplete(0);
               });
         })
         .start(uiCommentListView);
   }

   private void initCommentClicks() {
      // Tapping a comment starts a reply. The field is cleared and filled with the author's login,
      // for example "@ann, " for the login ann.
      commentsAdapter.setCommentClickListener(commentItem -> {
         UserItem user = commentItem.getCommentUser();
         if (user != null) {
            uiCommentEditField.setText(null);
            uiCommentEditField.append(String.format("@%s, ", user.getUserLogin()));
         }
      });

      commentsAdapter.setCommentHashTagClickListener((tag, hashTag) -> {
         // Only "@" mentions are handled. The login is looked up, and either that user's profile
         // opens in MainActivity or a not-found toast appears.
         if (tag.equals("@")) {
            ReactiveX.findUser(hashTag)
               .subscribeOn(Schedulers.io())
               .observeOn(AndroidSchedulers.mainThread())
               .subscribe(
                  userItem -> {
                     Intent intent = new Intent(this, MainActivity.class);
                     intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                     intent.putExtra("USER", (Serializable) userItem.asProfileItem());
                     startActivity(intent);
                  },
                  (e) -> {
                     if (e instanceof ObserverException) {
                        Logger.e(TAG, ((ObserverException) e).getFormattedMessage());
                     }
                     Toast.makeText(this, R.string.warning_user_not_founded, Toast.LENGTH_SHORT).show();
                  });
         }
      });

      // Tapping a comment header opens the author's profile directly, without a network lookup.
      commentsAdapter.setCommentHeaderClick(item -> {
         Intent intent = new Intent(this, MainActivity.class);
         intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
         intent.putExtra("USER", (Serializable) item.asProfileItem());
         startActivity(intent);
      });
   }

   @Override
   protected void onPause() {
      super.onPause();

      // Stops page loading while paused; onResume reloads if nothing has arrived yet or a request
      // was cut off.
      cancelCommentRequest();
   }

   @Override
   protected void onResume() {
      super.onResume();

      // Reload when the list is empty or a page request was cancelled by onPause; otherwise coming
      // back keeps the loaded comments and scroll position.
      if (commentsAdapter.isEmpty() || paginationHelper.isLoading()) {
         paginationHelper.refresh();
      }
   }

   private void cancelCommentRequest() {
      // Only a live request is disposed, so onPause and refresh can both call this without any
      // check of their own.
      if (commentRequest != null && !commentRequest.isDisposed()) {
         commentRequest.dispose();
      }
   }

   @OnClick(R.id.headerBackButton) public void onBackClick(View view) {
      finish();
   }

   @OnClick(R.id.commentSendButton) public void onClick(View view) {
      // An empty field sends nothing.
      if (uiCommentEditField.getText().length() <= 0) {
         return;
      }

      // Bypass multiclick
      if (isPosting) return;
      // The flag is cleared in both result callbacks, so taps made before the server answers are
      // ignored.
      isPosting = true;

      String comment = uiCommentEditField.getText().toString();
      // The text is taken and the field emptied as soon as the request starts, not when it
      // succeeds.
      uiCommentEditField.setText(null);

      ReactiveX.addPostComment(postItem.getPostID(), comment)
         .subscribeOn(Schedulers.io())
         .observeOn(AndroidSchedulers.mainThread())
         .subscribe(item -> {
            // The new comment is fetched through the pagination load listener instead of being
            // inserted locally.
            paginationHelper.update();
            isPosting = false;
         }, e -> {
            Logger.e(TAG, e);
            isPosting = false;
         });
   }
}
