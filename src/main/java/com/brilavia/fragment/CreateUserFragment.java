/*
 * Lists the user's own sticker packs and launches the activities that create or edit them.
 * setupViews builds an OnStartActivity callback and hands it to UserStickerAdapter together with a
 * StickerActionListener. The callback opens AddUserStickers for type "IMG" and AddUserTextStickers
 * for any other type, always with request code 102. Results under 102 that carry data pass the
 * pack name and id to the adapter's OnResume. A RESULT_OK under 200 only redraws the list. A
 * layout listener sets how many previews fit in a row from the first visible holder's width.
 */
package com.brilavia.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.brilavia.activity.AddUserStickers;
import com.brilavia.activity.AddUserTextStickers;
import com.brilavia.activity.StoreActivity;
import com.brilavia.adapter.UserStickerAdapter;
import com.brilavia.holder.UserStickerHolder;
import com.brilavia.utility.AppUtility;
import com.brilavia.method.OnStartActivity;
import com.brilavia.wastickerapps.R;

import java.util.Objects;

import fensaza.StickerActionListener;

public class CreateUserFragment extends Fragment {

    public View rootView;
    public RecyclerView resultList;
    public UserStickerAdapter userStickerAdapter;
    public AppCompatButton createPackButton, createTextPackButton, addShortcutButton;
    public GridLayoutManager gridLayoutManager;
    public FirebaseAnalytics analytics;
    Float anInt = 0f;

    public OnStartActivity startActivityListener;

    /**
     * Not stored in the fragment's arguments, so an instance rebuilt through the no-argument
     * constructor has it false.
     */
    public boolean hideShortcut = false;
    private final ViewTreeObserver.OnGlobalLayoutListener layoutListener = this::updateMaxStickersPerRow;

    public CreateUserFragment(boolean hideShortcut) {
        this.hideShortcut = hideShortcut;
    }

    // The home tab's form; the fragment manager also re-creates the fragment through it.
    public CreateUserFragment() {
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_create_user, container, false);
        setupViews();
        // requireNonNull makes this throw if the fragment is not attached to an activity.
        analytics = FirebaseAnalytics.getInstance(Objects.requireNonNull(getActivity()));
        analytics.setCurrentScreen(getActivity(), "CreateFragmnet", "Create");
        analytics.setAnalyticsCollectionEnabled(true);
        analytics.setMinimumSessionDuration(20000);
        analytics.setSessionTimeoutDuration(500);
        return rootView;
    }

    public void setupViews() {
        // Used by the adapter to edit an existing pack. Any type other than "IMG" opens the text
        // editor. A null type throws.
        startActivityListener = (packName, isUpdate, packId, stickers, type) -> {
            if (type.equals("IMG")) {
                startActivityForResult(new Intent(getActivity(), AddUserStickers.class)
                        .putExtra("pack_name", packName)
                        .putExtra("isUpdate", isUpdate)
                        .putStringArrayListExtra("pack_stickers", stickers)
                        .putExtra("pack_id", packId), 102);
            } else {
                startActivityForResult(new Intent(getActivity(), AddUserTextStickers.class)
                        .putExtra("pack_name", packName)
                        .putExtra("isUpdate", isUpdate)
                        .putStringArrayListExtra("pack_stickers", stickers)
                        .putExtra("pack_id", packId), 102);
            }
        };

        userStickerAdapter = new UserStickerAdapter(getActivity(), startActivityListener, new StickerActionListener(CreateUserFragment.this));
        resultList = rootView.findViewById(R.id.list_result);
        createPackButton = rootView.findViewById(R.id.btn_create_user_pack);
        createTextPackButton = rootView.findViewById(R.id.btn_create_user_pack_text);
        addShortcutButton = rootView.findViewById(R.id.action_add_shortcut);

        gridLayoutManager = new GridLayoutManager(getActivity(), 1, GridLayoutManager.VERTICAL, false);
        resultList.setLayoutManager(gridLayoutManager);
        resultList.setAdapter(userStickerAdapter);
        resultList.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);

        createPackButton.setOnClickListener(view -> {
            // New packs pass isUpdate as the string "false". The edit path forwards whatever
            // isUpdate the adapter supplies.
            startActivityForResult(new Intent(getActivity(), AddUserStickers.class).putExtra("isUpdate", "false"), 102);
        });

        createTextPackButton.setOnClickListener(view -> startActivityForResult(new Intent(getActivity(), AddUserTextStickers.class).putExtra("isUpdate", "false"), 102));

        addShortcutButton.setOnClickListener(view -> AppUtility.addShortcut(getContext()));
        if (hideShortcut) {
            // Hides the shortcut button when the flag was given to the constructor.
            addShortcutButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The view has left the window by now, so the listener is removed from the window's observer.
        requireActivity().getWindow().getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The home sets isRefreshTab when a pack made from its Create button comes back.
        if (getActivity() instanceof StoreActivity && ((StoreActivity) getActivity()).isRefreshTab()) {
            ((StoreActivity) getActivity()).setRefreshTab(false);
            // The no-argument OnResume runs only when the host is a StoreActivity. The flag is
            // cleared first, so a single reload happens per request.
            userStickerAdapter.OnResume();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 102 comes from every launch in setupViews. Both OK and CANCELED with data
        // pass the name and id on.
        if (requestCode == 102) {
            if (resultCode == Activity.RESULT_OK && data != null)
                userStickerAdapter.OnResume(data.getStringExtra("name"), data.getStringExtra("id"));
            else if (resultCode == Activity.RESULT_CANCELED && data != null) {
                userStickerAdapter.OnResume(data.getStringExtra("name"), data.getStringExtra("id"));
            }
        } else if (requestCode == 200) {
            if (resultCode == Activity.RESULT_OK) {
                userStickerAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Same sizing as the gallery list: the holder's pack list width divided by the preview size,
     * at least 1 and at most STICKER_PREVIEW_DISPLAY_LIMIT. For example, 900 px with 200 px
     * previews gives 4. Exceptions are printed and otherwise ignored.
     */
    public final void updateMaxStickersPerRow() {
        try {
            int previewSize = getResources().getDimensionPixelSize(R.dimen.sticker_pack_list_item_preview_image_size);
            int position = gridLayoutManager.findFirstVisibleItemPosition();
            UserStickerHolder pos = (UserStickerHolder) resultList.findViewHolderForAdapterPosition(position);
            if (pos != null) {
                int max = Math.max(pos.getStickerPacksList().getMeasuredWidth() / previewSize, 1);
                int min = Math.min(AppUtility.STICKER_PREVIEW_DISPLAY_LIMIT, max);
                userStickerAdapter.setMaxNumberOfStickersInARow(min);
            }
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
