@file:JvmName("ListDetailViewModelKt")

package ir.lorleria.app.ui.screens.lists

/** Route argument key for the list id. */
const val ARG_LIST_ID = "listId"
