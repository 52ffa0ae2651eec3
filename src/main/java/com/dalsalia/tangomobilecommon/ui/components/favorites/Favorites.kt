package com.dalsalia.tangomobilecommon.ui.components.favorites

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ProgressBar
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.viewModels
import com.dalsalia.tangomobilecommon.R
import com.dalsalia.tangomobilecommon.core.model.Favorite
import com.dalsalia.tangomobilecommon.utils.collections.CollectionCellClickListener
import com.dalsalia.tangomobilecommon.viewmodels.FavoritesViewModel

/**
 * Full-screen dialog listing favorites for dataSource.url; picks and closing are reported through
 * listener.
 */
class Favorites(private val dataSource: FavoritesModalDataSource) : DialogFragment(),
    CollectionCellClickListener<Favorite>, View.OnClickListener {

    private lateinit var favoritesList: FavoritesList
    private lateinit var progress: ProgressBar
    private val viewModel: FavoritesViewModel by viewModels()

    // Listener for the communication between the modal and the parent context
    var listener: FavoritesListener? = null

    /**
     * The system recreates a dialog through this constructor, without the page that it reads, so
     * that one closes as it is created.
     */
    constructor() : this(object : FavoritesModalDataSource {
        override val url = ""
        override val title: String? = null
    })

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The style must be set here, before the dialog is created, for the full-screen theme to
        // take effect.
        setStyle(STYLE_NORMAL, R.style.Theme_App_Dialog_FullScreen)
        if (savedInstanceState != null) dismiss()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.favorites_layout, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Here I have to call the required actions to display the menu options
        favoritesList = view.findViewById(R.id.favoritesList)
        progress = view.findViewById(R.id.progress)

        favoritesList.listener = this
        view.findViewById<Button>(R.id.deleteAction).setOnClickListener(this)
        view.findViewById<Button>(R.id.closeAction).setOnClickListener(this)


    }

    override fun onStart() {
        super.onStart()

        // Show the favorites once the list is loaded
        viewModel.list.observe(viewLifecycleOwner) {
            // The spinner stays until the first list arrives; every later list replaces the shown
            // items, without the add entry in remove mode.
            progress.visibility = View.GONE
            favoritesList.items = if (favoritesList.state && it.firstOrNull()?.title == "Agregar") it.drop(1) else it
        }

        // Get the options to display to the user
        viewModel.getFavorites(dataSource.url)
    }

    /**
     * Runs on the close button and after an item is opened, so the listener always hears of the
     * close first.
     */
    override fun dismiss() {
        listener?.onFavoriteModalClosed();
        super.dismiss()
    }

    override fun onItemClick(item: Favorite, index: Int) {
        // The entry titled "Agregar" saves the current url and title as a new favorite instead of
        // opening one.
        if (item.title == "Agregar") {
            viewModel.addFavorite(dataSource.url, dataSource.title)
        }
        else {
            // Outside remove mode a tap opens the favorite and closes the dialog; in remove mode
            // it deletes it.
            if (!favoritesList.state) {
                listener?.onFavoriteItemClicked(item.app, item.url)
                dismiss()
            }
            else {
                viewModel.removeFavorite(item, dataSource.url)
            }
        }
    }

    override fun onClick(view: View?) {
        when(view!!.id) {
            R.id.deleteAction  -> {
                // Entering remove mode hides the leading add entry so it can't be removed; leaving
                // it restores the full list.
                favoritesList.state = !favoritesList.state
                // Before the list has loaded there is nothing to show either way.
                if (favoritesList.state) {
                    if(viewModel.list.value?.firstOrNull()?.title == "Agregar") {
                        favoritesList.items = viewModel.list.value!!.drop(1)
                    }
                } else {
                    favoritesList.items = viewModel.list.value ?: emptyList()
                }
            }
            R.id.closeAction -> dismiss()
        }
    }
}
