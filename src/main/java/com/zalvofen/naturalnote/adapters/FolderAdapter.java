/*
 * Shows folders as cards with a name and a background image loaded over the network. bindFolder
 * starts a rotating loading icon. If the folder has no image id yet, it fetches an image list on
 * an IO thread, picks one for the screen size, stores the id on the folder and saves the folder
 * through ObjectBox before loading the image; a folder that already has an id loads straight away.
 * loadFolderImage builds the URL from the screen size and the id and passes it to Glide, whose
 * callbacks hide the icon and end the folder's rotation. Each holder keeps its pending fetch, so
 * that binding it again cancels that fetch.
 */
package com.zalvofen.naturalnote.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvofen.naturalnote.Application.AppConstants;
import com.zalvofen.naturalnote.Application.MyApplication;
import com.zalvofen.naturalnote.DataLayer.Folder;
import com.zalvofen.naturalnote.DataLayer.ObjectBox;
import com.zalvofen.naturalnote.animations.AnimationHelper;
import com.zalvofen.naturalnote.network.AppPreferences;
import com.zalvofen.naturalnote.helpers.ScreenSize;
import com.zalvofen.writer.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.signature.StringSignature;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class FolderAdapter extends RecyclerView.Adapter<FolderAdapter.FolderViewHolder> {

    /**
     * Held by reference; click positions and getFolder both index into this same list.
     */
    private ArrayList<Folder> folders;
    private ItemClickListener clickListener;
    private ItemLongPressListener longPressListener;
    private Context context;
    /**
     * Only fetchImages is called on it here.
     */
    private AppPreferences imageService;

    public FolderAdapter(Context context, AppPreferences imageService, ArrayList<Folder> folders, ItemClickListener clickListener, ItemLongPressListener longPressListener) {
        this.context = context;
        this.imageService = imageService;
        this.folders = folders;
        this.clickListener = clickListener;
        this.longPressListener = longPressListener;
    }

    @Override
    public FolderViewHolder onCreateViewHolder(ViewGroup parent, int position) {
        return inflateViewHolder(parent, position);
    }

    @Override
    public void onBindViewHolder(FolderViewHolder holder, int position) {
        bindFolder(holder, position);
    }

    @Override
    public int getItemCount() {
        return folders.size();
    }

    public class FolderViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

        public TextView nameText;
        public ImageView backgroundImage, loadingIcon, fadeImage;
        /**
         * Pending image-list fetch started by the last bind of this holder; the next bind
         * unsubscribes it before starting anything new.
         */
        public Subscription imageSubscription;

        public FolderViewHolder(View itemView) {
            super(itemView);

            nameText = itemView.findViewById(R.id.textviewFolderName);
            backgroundImage = itemView.findViewById(R.id.imageviewFolderBackground);
            loadingIcon = itemView.findViewById(R.id.imageviewFolderLoadingIcon);
            fadeImage = itemView.findViewById(R.id.imageviewFolderFade);

            nameText.setTypeface(MyApplication.getNexaBoldTypeface());

            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Sends the holder's position at the moment of the click, not the position it was
            // bound at.
            clickListener.listItemClicked(view, getPosition());
        }

        @Override
        public boolean onLongClick(View v) {
            longPressListener.listItemLongPress(v, getPosition());
            // Returning true consumes the long press, so no click is also reported for it.
            return true;
        }
    }

    public Folder getFolder(int position) {
        return folders.get(position);
    }

    public FolderViewHolder inflateViewHolder(ViewGroup parent, int position) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_folder, parent, false);
        FolderViewHolder folderViewHolder = new FolderViewHolder(v);

        return folderViewHolder;
    }

    /**
     * Called on the main thread once the list arrives. Saving the chosen id means later binds of
     * this folder skip the fetch and show the same image again.
     */
    private void setFolderImage(Folder folder, FolderViewHolder holder, List images) {
        String imageID = ScreenSize.pickImage(images).getId();

        folder.setImageID(imageID);
        ObjectBox.getFolderBox().put(folder);

        loadFolderImage(holder, folder);
    }

    private void loadFolderImage(FolderViewHolder holder, Folder folder) {
        // For a width of 1080, a height of 1920 and image id abc, the URL is imageServiceUrl
        // followed by "1080/1920?image=abc".
        String imageURL = String.format(AppConstants.imageServiceUrl + "%s/%s?image=%s", ScreenSize.getWidth(), ScreenSize.getHeight(), folder.getImageID());

        // DiskCacheStrategy.ALL keeps both the downloaded source and the resized result on disk,
        // and the signature built from the image id becomes part of the cache key.
        Glide.with(context)
                .load(imageURL)
                .listener(new RequestListener<String, GlideDrawable>() {
                    @Override
                    public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                        // On success the loading icon hides and the fade overlay rises from the
                        // 0.1 alpha set at bind time to 0.3.
                        holder.loadingIcon.setVisibility(View.INVISIBLE);
                        holder.fadeImage.setAlpha(0.3f);
                        folder.getAnimatorSetRotate().end();

                        // Returning false lets Glide go on and set the image on backgroundImage
                        // itself.
                        return false;
                    }

                    @Override
                    public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                        Log.e("ROBIN", "Glide Exeption: " + e.getMessage());
                        // The loading icon and its rotation end as on success, with no image.
                        holder.loadingIcon.setVisibility(View.INVISIBLE);
                        folder.getAnimatorSetRotate().end();
                        // Returning false leaves the rest of the failure handling to Glide.
                        return false;
                    }
                })
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .signature(new StringSignature(String.valueOf(folder.getImageID())))
                .into(holder.backgroundImage);
    }

    /**
     * The icon and overlay alphas are reset on every bind, so a recycled holder starts from the
     * loading state.
     */
    public void bindFolder(FolderViewHolder holder, int position) {
        final Folder folder = folders.get(position);

        holder.nameText.setText(folder.getName());
        holder.loadingIcon.setVisibility(View.VISIBLE);
        holder.loadingIcon.setAlpha(0.7f);
        holder.fadeImage.setAlpha(0.1f);

        // The animator set belongs to the folder, and every load path below ends it, whether the
        // load succeeds or fails.
        AnimationHelper.startRotation(holder.loadingIcon, -20, 40, 500, folder.getAnimatorSetRotate());

        // A list still on its way for the folder this recycled holder showed before is dropped.
        if (holder.imageSubscription != null) {
            holder.imageSubscription.unsubscribe();
        }

        if (!folder.hasImageID()) {
            // The list arrives asynchronously, and results are observed on the main thread because
            // they touch views. A failed list ends the loading icon's rotation.
            holder.imageSubscription = imageService.fetchImages()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribe(images -> setFolderImage(folder, holder, images), e1 -> {
                        printError(e1);
                        holder.loadingIcon.setVisibility(View.INVISIBLE);
                        folder.getAnimatorSetRotate().end();
                    });
        } else {
            // Same folder as the one read at the top of the method.
            loadFolderImage(holder, folders.get(position));
        }
    }

    /**
     * Prints the error only; the holder keeps no image.
     */
    private static void printError(Throwable e) {
        e.printStackTrace();
    }
}
