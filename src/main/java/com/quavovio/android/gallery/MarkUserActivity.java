/*
 * Lets the user mark people on one image, then returns the edited list of tag groups as the
 * activity result when Done is tapped. The image comes from a local file path or from the first
 * content item of a post, and any tag groups passed in are shown again. Tapping the image opens a
 * search view whose text changes query the server, and picking a result adds a tag group at the
 * image's center. mModelList and the groups inside uiImagePreview are kept in the same order,
 * because the drag and delete handlers find a model through the view's group index.
 */
package com.quavovio.android.gallery;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.quavovio.android.R;
import com.quavovio.android.adapters.SearchUserListAdapter;
import com.quavovio.android.gallery.model.TagGroupModel;
import com.quavovio.android.gallery.widget.TagImageView;
import com.quavovio.android.models.ContentItem;
import com.quavovio.android.models.MediaSize;
import com.quavovio.android.models.PostItem;
import com.quavovio.android.models.UserItem;
import com.quavovio.android.network.ReactiveX;
import com.quavovio.android.thirdparty.searchview.MaterialSearchView;
import com.quavovio.android.utils.BitmapUtils;
import com.quavovio.android.utils.Logger;
import com.quavovio.android.utils.ThemeUtils;
import com.quavovio.android.widget.FixedFrameLayout;
import com.quavovio.tag_library.DIRECTION;
import com.quavovio.tag_library.TagViewGroup;
import com.quavovio.tag_library.views.ITagView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;

public class MarkUserActivity extends AppCompatActivity {

  private static final String TAG = "MarkUserActivity";

  public static final String INTENT_EXTRA_IMAGE_PATH = "path";
  public static final String INTENT_EXTRA_POST = "EXTRA_POST";
  public static final String INTENT_EXTRA_TAG_LIST = "EXTRA_TAG_LIST";
  /**
   * Upper bound on mModelList size, checked before a picked user is added; once 15 tags are
   * present, any further pick only shows a warning.
   */
  private static final int MAX_TAGS_NUMBER  = 15;

  @BindView(R.id.mark_user_preview) TagImageView uiImagePreview;
  @BindView(R.id.mark_image_frame) FixedFrameLayout uiImageFrame;
  @BindView(R.id.mark_user_search_view) MaterialSearchView uiSearchView;
  @BindView(R.id.mark_user_list) ListView uiSearchUserList;
  @BindView(R.id.mark_user_progress_bar) ProgressBar uiSearchProgressBar;
  @BindView(R.id.mark_user_search_layout) RelativeLayout uiSearchLayout;

  /**
   * Models kept in the same order as uiImagePreview's tag groups; every add and remove touches
   * both lists so that index lookups stay aligned.
   */
  private ArrayList<TagGroupModel> mModelList = new ArrayList<>();
  private ArrayList<UserItem> userList = new ArrayList<>();
  private SearchUserListAdapter userListAdapter = new SearchUserListAdapter();
  private final CompositeDisposable mDisposables = new CompositeDisposable();

  private TagViewGroup.OnTagGroupListener mTagGroupClickListener = new TagViewGroup.OnTagGroupListener() {
    @Override
    public void onCircleClick(TagViewGroup tagGroup) {
      Toast.makeText(MarkUserActivity.this, "Click", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onTagClick(TagViewGroup tagGroup, ITagView tagView, int tagIndex) {

    }

    @Override
    public void onScroll(TagViewGroup tagGroup, float percentX, float percentY) {
      // Copies the dragged position into the matching model so the list returned by Done reflects
      // the move.
      mModelList.get(uiImagePreview.getTagGroupIndex(tagGroup)).setPercentX(percentX);
      mModelList.get(uiImagePreview.getTagGroupIndex(tagGroup)).setPercentY(percentY);
    }

    /**
     * Listen long press event on tag group and ask to delete it.
     *
     * @param tagGroup current tag group
     */
    @Override
    public void onLongPress(final TagViewGroup tagGroup) {
      AlertDialog dialog = new AlertDialog.Builder(MarkUserActivity.this)
        .setNegativeButton(getResources().getString(R.string.cancel), (dialogInterface, i) -> {
          dialogInterface.dismiss();
        })
        .setPositiveButton(getResources().getString(R.string.navigation_done), (dialogInterface, i) -> {
          // The index is taken from the view before its group is removed, and the model at that
          // index is dropped first, so both lists shrink at the same position.
          int tagIndex = uiImagePreview.getTagGroupIndex(tagGroup);
          Logger.d(TAG, "Deleting group index " + tagIndex);
          mModelList.remove(tagIndex);
          uiImagePreview.removeTagGroup(tagGroup);
          dialogInterface.dismiss();
        })
        .setTitle(getResources().getString(R.string.menu_delete_post))
        .setMessage(getResources().getString(R.string.delete_text))
        .create();
      dialog.show();
    }
  };

  MaterialSearchView.OnQueryTextListener searchViewTextListener = new MaterialSearchView.OnQueryTextListener() {
    @Override
    public boolean onQueryTextChange(String newText) {
      // Each reported text change starts a new server search; submitting the query does nothing
      // extra.
      findUsers(newText);
      return false;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
      return false;
    }
  };

  MaterialSearchView.SearchViewListener searchViewListener = new MaterialSearchView.SearchViewListener() {
    @Override
    public void onSearchViewShown() {
    }

    @Override
    public void onSearchViewClosed() {
      // Hides the results panel whenever the search view closes, however it was closed.
      uiSearchLayout.setVisibility(View.GONE);
    }
  };

  SearchUserListAdapter.SearchUserClickListener searchUserClickListener = (position, userItem) -> {
    // The limit is tested before the duplicate check, so at 15 tags even an already-marked user
    // gets the limit warning.
    if (mModelList.size() >= MAX_TAGS_NUMBER) {
      Toast.makeText(this, R.string.warning_mark_user_limit_reached, Toast.LENGTH_SHORT).show();
      uiSearchView.closeSearch();
      return;
    }
    String name = userItem.getUserLogin();
    String id = userItem.getUserID();
    for (TagGroupModel model : mModelList) {
      // A user may be marked at most once, and matching is by user id, not by login.
      if (model.getUserID().equals(id)) {
        Toast.makeText(this, R.string.warning_duplicate_user_mark, Toast.LENGTH_SHORT).show();
        uiSearchView.closeSearch();
        return;
      }
    }

    TagGroupModel hotModel = new TagGroupModel();
    // A user without a login still gets a model with an id, but with no name tag.
    if (!TextUtils.isEmpty(name)) {
      TagGroupModel.Tag tag = new TagGroupModel.Tag();
      tag.setName(name);
      tag.setDirection(DIRECTION.DEFAULT.getValue());
      hotModel.setUser(tag);
    }
    // New tags start at the center, 0.5 by 0.5, and the user drags them from there.
    hotModel.setPercentX(0.5F);
    hotModel.setUserID(id);
    hotModel.setPercentY(0.5F);

    mModelList.add(hotModel);
    // The model is appended before the view's group is added, so both lists grow at the same
    // index.
    uiImagePreview.addTagGroup(hotModel, true, mTagGroupClickListener);
    uiSearchLayout.setVisibility(View.GONE);
    uiSearchView.closeSearch();
  };

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    ThemeUtils.onActivityCreateSetTheme(this);
    setContentView(R.layout.mark_user_activity);
    ButterKnife.bind(this);

    uiSearchLayout.setVisibility(View.GONE);
    uiSearchProgressBar.setVisibility(View.GONE);

    userListAdapter.setUserClickListener(searchUserClickListener);
    uiSearchUserList.setAdapter(userListAdapter);

    Intent intent = getIntent();
    // A path extra gives a local file, and its measured dimensions set the frame's aspect ratio.
    if (intent.hasExtra(INTENT_EXTRA_IMAGE_PATH)) {
      String imagePath = intent.getStringExtra(INTENT_EXTRA_IMAGE_PATH);
      File localImage = new File(imagePath);
      uiImagePreview.setImageURI(Uri.fromFile(localImage));
      MediaSize dimanse = BitmapUtils.getImageDimensions(localImage);
      uiImageFrame.setFrameRatio(dimanse.getFrameRatio());
    }

    // This is read after the path extra, so when both are present the post's first content item
    // decides the image and the frame ratio.
    if (intent.hasExtra(INTENT_EXTRA_POST)) {
      PostItem postItem = (PostItem) intent.getSerializableExtra(INTENT_EXTRA_POST);
      ContentItem contentItem = postItem.getPostContents().get(0);
      uiImageFrame.setFrameRatio(contentItem.getFrameRatio());
      uiImagePreview.setImageUrl(contentItem.getContentUrl(), null);
    }

    if (intent.hasExtra(INTENT_EXTRA_TAG_LIST)) {
      ArrayList<TagGroupModel> tags = intent.getParcelableArrayListExtra(INTENT_EXTRA_TAG_LIST);
      // Passed-in groups are added to the view in list order and then appended to mModelList in
      // that same order.
      for (TagGroupModel tag : tags) {
        uiImagePreview.addTagGroup(tag, true, mTagGroupClickListener);
      }
      mModelList.addAll(tags);
    }

    uiImagePreview.setEditMode(true);

    uiSearchView.setVoiceSearch(false);
    uiSearchView.setEllipsize(true);
    uiSearchView.setOnQueryTextListener(searchViewTextListener);
    uiSearchView.setOnSearchViewListener(searchViewListener);
  }

  @OnClick(R.id.navigation_back_button)
  void onBackClick() {
    finish();
  }

  @OnClick(R.id.mark_user_preview)
  void onImageViewClick() {
    // Tapping the image only opens the search panel; a picked user's tag is placed at the center,
    // not where the tap landed.
    uiSearchLayout.setVisibility(View.VISIBLE);
    uiSearchView.showSearch();
  }

  @OnClick(R.id.navigation_done_button)
  void onDoneClick() {
    Intent result = new Intent();
    // Returns the whole current list, including unchanged passed-in groups, under the same extra
    // key that was used for input.
    result.putParcelableArrayListExtra(INTENT_EXTRA_TAG_LIST, mModelList);
    setResult(RESULT_OK, result);
    finish();
  }

  @Override
  public void onBackPressed() {
    // Back first closes an open search and its panel; only a second press leaves the screen.
    if (uiSearchView.isSearchOpen()) {
      uiSearchView.closeSearch();
      uiSearchLayout.setVisibility(View.GONE);
    } else {
      super.onBackPressed();
    }
  }

  @Override
  protected void onDestroy() {
    // Disposing pending searches keeps a late result from touching the views of a destroyed
    // activity.
    mDisposables.clear();
    super.onDestroy();
  }

  /*
   * Perform searching users on server and updating UI
   * @param query  user search query
   */
  private void findUsers(String query) {
    uiSearchProgressBar.setVisibility(View.VISIBLE);
    // Calls ReactiveX.findUsers with 0, 10 and the query, runs the request on the io scheduler and
    // handles the outcome on the main thread, where views may be touched.
    mDisposables.add(ReactiveX.findUsers(0, 10, query)
      .subscribeOn(Schedulers.io())
      .observeOn(AndroidSchedulers.mainThread())
      .subscribe(results -> {
        // Each response replaces the whole shown list rather than adding to it.
        userList.clear();
        userList.addAll(results);
        userListAdapter.setNewDataSet(userList);
        uiSearchProgressBar.setVisibility(View.GONE);
      }, error -> {
        // On failure the previous results stay visible; only the spinner is hidden.
        Logger.e(TAG, error);
        uiSearchProgressBar.setVisibility(View.GONE);
      }));
  }
}
