/*
 * Binds a caller-owned list of comments to item_comment rows. The holder looks up its four views
 * once per inflated row, and each bind fills them from the comment at that position. The adapter
 * keeps the list it was given, not a copy, so comments the caller adds appear once the caller
 * notifies the adapter.
 */
package ws.fbpage.skeleton.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.ocpsoft.pretty.time.PrettyTime;

import java.util.ArrayList;
import java.util.Locale;

import ws.fbpage.skeleton.model.Comment;
import ws.hotgirl.girl.video.v365.R;

/** Shows each comment's avatar, author's name, message and relative time. */
public class CommentAdapter extends RecyclerView.Adapter<CommentAdapter.CommentHolder> {

    Context context;
    ArrayList<Comment> comments;
    /**
     * Formats relative times in the Vietnamese locale.
     */
    PrettyTime prettyTime = new PrettyTime(new Locale("vi"));

    public CommentAdapter(Context context, ArrayList<Comment> comments) {
        this.context = context;
        this.comments = comments;
    }

    @Override
    public CommentHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CommentHolder(LayoutInflater.from(context).inflate(R.layout.item_comment, parent, false));
    }

    @Override
    public void onBindViewHolder(CommentHolder holder, int position) {
        Comment comment = comments.get(position);
        // A missing avatar sets a null URI, so a recycled row doesn't keep the previous comment's
        // picture.
        holder.avatarImage.setImageURI(comment.getAvatarUrl() == null ? null : Uri.parse(comment.getAvatarUrl()));
        holder.nameText.setText(comment.getFromName());
        holder.messageText.setText(comment.getMessage());
        holder.timeText.setText(prettyTime.format(comment.getCreatedDate()));
    }

    @Override
    public int getItemCount() {
        // Reads the shared list's size on every call, so the count always matches the caller's
        // current list.
        return comments.size();
    }

    static class CommentHolder extends RecyclerView.ViewHolder {

        SimpleDraweeView avatarImage;
        TextView nameText, messageText, timeText;

        CommentHolder(View itemView) {
            super(itemView);
            avatarImage = (SimpleDraweeView) itemView.findViewById(R.id.ivAvatar);
            nameText = (TextView) itemView.findViewById(R.id.tvName);
            messageText = (TextView) itemView.findViewById(R.id.tvMessage);
            timeText = (TextView) itemView.findViewById(R.id.tvTimestamp);
        }
    }
}
