/*
 * Renders chat rows in four layouts, chosen by whether userType is 0 (user) or any other value
 * (system) and by whether the row carries an image, either as a remote URL (pic) or as a local Uri
 * (imageUri). The list is held by reference, so rows the caller adds appear after the caller's
 * notify calls. Image rows are loaded with Glide and open a preview dialog when tapped.
 */
package com.meltatec.sdk.ui.person;

import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.meltatec.omgbase.utils.UriUtils;
import com.meltatec.sdk.R;
import com.meltatec.sdk.bean.OMChatBean;
import com.meltatec.sdk.helper.AceDialogHelper;

import java.util.ArrayList;
import java.util.List;

public class OMMyQuestionInfoListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The view-type codes returned by getItemViewType, which onCreateViewHolder uses to choose a
     * layout.
     */
    public static final int USER_TEXT_ITEM = 0;
    public static final int SYSTEM_TEXT_ITEM = 1;
    public static final int USER_IMAGE_ITEM = 2;
    public static final int SYSTEM_IMAGE_ITEM = 3;

    /**
     * The caller's list itself, so rows the caller adds or removes change what is shown.
     */
    public List<OMChatBean> chats;

    public OMMyQuestionInfoListAdapter(List<OMChatBean> chats) {
        this.chats = chats;
    }

    @Override
    public int getItemCount() {
        return chats.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Any non-zero userType counts as a system row; for example userType 2 with pic set gives
        // SYSTEM_IMAGE_ITEM, and userType 0 with only text gives USER_TEXT_ITEM.
        OMChatBean chat = chats.get(position);
        if (chat.getUserType() == 0) {
            if (chat.getPic() != null || chat.getImageUri() != null) {
                return USER_IMAGE_ITEM;
            } else {
                return USER_TEXT_ITEM;
            }
        } else {
            if (chat.getPic() != null || chat.getImageUri() != null) {
                return SYSTEM_IMAGE_ITEM;
            } else {
                return SYSTEM_TEXT_ITEM;
            }
        }
    }

    /**
     * Collects every image in list order, taking pic over imageUri when both are set; the result
     * mixes String and Uri elements, hence the Object type.
     */
    public List<Object> getPicUrls() {
        List<Object> picUrls = new ArrayList<>();
        for (int i = 0; i < chats.size(); i++) {
            if (chats.get(i).getPic() != null) {
                picUrls.add(chats.get(i).getPic());
            } else if (chats.get(i).getImageUri() != null) {
                picUrls.add(chats.get(i).getImageUri());
            }
        }
        return picUrls;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Binding chooses its branch by holder class rather than by view type, so it depends on
        // onCreateViewHolder pairing each type with its holder.
        OMChatBean chat = chats.get(position);
        if (holder instanceof UserTextViewHolder) {
            ((UserTextViewHolder) holder).setMessageText(chat.getMessage());
        } else if (holder instanceof UserImageViewHolder) {
            final UserImageViewHolder userImageViewHolder = (UserImageViewHolder) holder;
            // A remote pic takes precedence over a local Uri. The click listener is set again on
            // every bind so that a recycled holder previews its current row's image.
            if (chat.getPic() != null) {
                final String picUrl = chat.getPic();
                userImageViewHolder.setMessageImage(chat.getPic());
                userImageViewHolder.getMessageImageView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AceDialogHelper.showImagePreviewDialog(holder.itemView.getContext(), (ImageView) v, picUrl);
                    }
                });
            } else if (chat.getImageUri() != null) {
                final Uri imageUri = chat.getImageUri();
                userImageViewHolder.setMessageImage(chat.getImageUri());
                userImageViewHolder.getMessageImageView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The preview dialog takes a path string, so the local Uri is first
                        // converted to a file and its absolute path is passed.
                        AceDialogHelper.showImagePreviewDialog(holder.itemView.getContext(), (ImageView) v, UriUtils.uri2File(imageUri).getAbsolutePath());
                    }
                });

            }
        } else if (holder instanceof SystemImageViewHolder) {
            // System image rows follow the same rule as user image rows: pic first, then imageUri,
            // with a fresh preview listener on each bind.
            final SystemImageViewHolder systemImageViewHolder = (SystemImageViewHolder) holder;
            if (chat.getPic() != null) {
                systemImageViewHolder.setMessageImage(chat.getPic());
                final String picUrl = chat.getPic();
                systemImageViewHolder.imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AceDialogHelper.showImagePreviewDialog(holder.itemView.getContext(), (ImageView) v, picUrl);
                    }
                });
            } else if (chat.getImageUri() != null) {
                systemImageViewHolder.setMessageImage(chat.getImageUri());
                final Uri imageUri = chat.getImageUri();
                systemImageViewHolder.setMessageImage(chat.getImageUri());
                systemImageViewHolder.imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AceDialogHelper.showImagePreviewDialog(holder.itemView.getContext(), (ImageView) v, UriUtils.uri2File(imageUri).getAbsolutePath());
                    }
                });
            }
        } else {
            ((SystemViewHolder) holder).setMessageText(chat.getMessage());
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflate = LayoutInflater.from(parent.getContext());
        RecyclerView.ViewHolder viewHolder;
        if (viewType == USER_TEXT_ITEM) {
            View view = inflate.inflate(R.layout.m_view_my_question_info_user_list_item, parent, false);
            viewHolder = new UserTextViewHolder(view);
        } else if (USER_IMAGE_ITEM == viewType) {
            View view = inflate.inflate(R.layout.m_view_my_question_info_user_image_list_item, parent, false);
            viewHolder = new UserImageViewHolder(view);
        } else if (SYSTEM_IMAGE_ITEM == viewType) {
            View view = inflate.inflate(R.layout.m_view_my_question_info_system_image_list_item, parent, false);
            viewHolder = new SystemImageViewHolder(view);
        } else {
            // Every other view type, including SYSTEM_TEXT_ITEM, gets the system text layout.
            View view = inflate.inflate(R.layout.m_view_my_question_info_system_list_item, parent, false);
            viewHolder = new SystemViewHolder(view);
        }
        return viewHolder;
    }

    /**
     * Both text holders look up question_message_text and differ only in the layout they are
     * inflated from.
     */
    public static class UserTextViewHolder extends RecyclerView.ViewHolder {
        public TextView textView;

        public UserTextViewHolder(View view) {
            super(view);
            textView = view.findViewById(R.id.question_message_text);
        }

        public void setMessageText(String text) {
            textView.setText(text);
        }
    }

    public static class UserImageViewHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;


        public UserImageViewHolder(View view) {
            super(view);
            imageView = view.findViewById(R.id.question_image);
        }

        public ImageView getMessageImageView() {
            return imageView;
        }

        /**
         * Overloaded for a remote URL string and for a local Uri, and both load into the same
         * ImageView.
         */
        public void setMessageImage(String url) {
            Glide.with(this.itemView.getContext())
                    .load(url)
                    .into(imageView);
        }

        public void setMessageImage(Uri uri) {
            Glide.with(itemView.getContext()).load(uri).into(imageView);
        }
    }

    public static class SystemViewHolder extends RecyclerView.ViewHolder {
        public TextView textView;

        public SystemViewHolder(View view) {
            super(view);
            textView = view.findViewById(R.id.question_message_text);
        }

        public void setMessageText(String text) {
            textView.setText(text);
        }
    }

    public static class SystemImageViewHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;

        public SystemImageViewHolder(View view) {
            super(view);
            imageView = view.findViewById(R.id.question_image);
        }

        public void setMessageImage(String url) {
            Glide.with(itemView.getContext())
                    .load(url)
                    .into(imageView);
        }

        public void setMessageImage(Uri uri) {
            Glide.with(itemView.getContext()).load(uri).into(imageView);
        }
    }
}
