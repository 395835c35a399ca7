/*
 * Tap kinds a post list reports: profile, post actions, contents and menu entries.
 */
package com.quavovio.android.adapters.holders;

public enum PostListClickType {

  PROFILE,

  MENU,

  LIKE,
  LIKED,
  SHARE,
  COMMENTS,

  SINGLE_CONTENT,
  DOUBLE_CONTENT,

  MENU_BLOCK,
  MENU_MESSAGE,
  MENU_COMPLAIN,
  MENU_DELETE,
  MENU_EDIT,
  MENU_SAVE
}
