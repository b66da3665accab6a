/*
 * Binds diary posts into item_diary rows. Each row shows the author's avatar and name, the text, a
 * three-column picture grid, an optional video cover, a like button with its count and a like
 * animation, and the creation day. The image field is a comma-separated URL list that becomes
 * PicBean items for a nested PictureAdapter. Tapping a picture opens PreviewActivity with every
 * URL and the tapped index, and a video is offered only when there are no pictures. Comment and
 * like taps go to the Delegate, and a like tap also updates the bean's count and flag in place, so
 * a later rebind shows the new state.
 */
package com.imooc.ft_home.view.parent.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.imooc.ft_home.R;
import com.imooc.ft_home.model.DiaryBean;
import com.imooc.ft_home.model.PicBean;
import com.imooc.ft_home.utils.ResourceUtil;
import com.imooc.ft_home.view.parent.VideoPlayActivity;
import com.imooc.lib_commin_ui.GifImageView;
import com.imooc.lib_commin_ui.PreviewActivity;
import com.imooc.lib_commin_ui.recyclerview.CommonAdapter;
import com.imooc.lib_commin_ui.recyclerview.base.ViewHolder;
import com.imooc.lib_image_loader.app.ImageLoaderManager;

import java.util.ArrayList;
import java.util.List;

public class DiaryAdapter extends CommonAdapter<DiaryBean.SubDiaryBean> {

    /**
     * Stays null until setDelegate is called. While it is null, comment taps are ignored and the
     * like button changes nothing, not even the local count.
     */
    private Delegate delegate;

    public DiaryAdapter(Context context, List<DiaryBean.SubDiaryBean> datas) {
        super(context, R.layout.item_diary, datas);
    }

    @Override
    protected void convert(ViewHolder holder, final DiaryBean.SubDiaryBean subDiaryBean, int position) {
        ImageView img = holder.getView(R.id.img);
        TextView name = holder.getView(R.id.name);
        TextView content = holder.getView(R.id.content);
        RecyclerView recyclerView = holder.getView(R.id.recyclerview);
        View pinglun = holder.getView(R.id.pinglun);
        final ImageView like = holder.getView(R.id.like);
        final GifImageView gifImageView = holder.getView(R.id.gifview);
        // The gif starts hidden on every bind. The listener below is registered again for each
        // bind, and it swaps the gif and the static like icon.
        gifImageView.setVisibility(View.INVISIBLE);
        gifImageView.setGifResource(ResourceUtil.getRawId(mContext, "zan"), new GifImageView.OnPlayListener() {
            @Override
            public void onPlayStart() {
                // The like icon hides only when a play starts while the gif is visible. A play
                // started on a hidden gif leaves the icon in place.
                if (gifImageView.getVisibility() == View.VISIBLE) {
                    like.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onPlaying(float progress) {

            }

            @Override
            public void onPlayPause(boolean isHalf) {
                // When playback pauses or ends, the static icon comes back and the gif hides
                // again, so only one of the two is shown.
                like.setVisibility(View.VISIBLE);
                gifImageView.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onPlayEnd() {
                like.setVisibility(View.VISIBLE);
                gifImageView.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onPlayRestart() {

            }
        });
        // Plays once and then pauses right away during the bind. The gif is still INVISIBLE at
        // this point, so onPlayStart does not hide the like icon for this play.
        gifImageView.play(1);
        gifImageView.pause();
        final TextView likenum = holder.getView(R.id.like_num);
        TextView time = holder.getView(R.id.time);
        View cardview = holder.getView(R.id.cardview);
        ImageView video = holder.getView(R.id.video);
        View play = holder.getView(R.id.play);


        ImageLoaderManager.getInstance().displayImageForCircle(img, subDiaryBean.getAvatarUrl());
        name.setText(subDiaryBean.getUserName());
        content.setText(subDiaryBean.getContent());

        // A new three-column GridLayoutManager and a new PictureAdapter are created on every bind.
        recyclerView.setLayoutManager(new GridLayoutManager(mContext, 3));
        String pic = subDiaryBean.getImage();
        final List<PicBean> pics = new ArrayList<>();
        // For example, "a.jpg,b.jpg" yields two PicBeans. A null or empty image field yields none,
        // and String.split drops trailing empty entries, so "a.jpg," yields one.
        if (!TextUtils.isEmpty(pic)) {
            String[] split = pic.split(",");
            for (int i = 0; i < split.length; i++) {
                PicBean picBean = new PicBean();
                picBean.setUrl(split[i]);
                pics.add(picBean);
            }
        }
        PictureAdapter pictureAdapter = new PictureAdapter(mContext, pics);
        pictureAdapter.setEdit(false);
        pictureAdapter.setDelegate(new PictureAdapter.Delegate() {
            @Override
            public void onDelete(int position) {
            }

            @Override
            public void onClick(int position) {
                // The preview gets every picture URL under "data" and the tapped index under
                // "position".
                Intent intent = new Intent(mContext, PreviewActivity.class);
                ArrayList<String> data = new ArrayList<>();
                for (int i = 0; i < pics.size(); i++) {
                    data.add(pics.get(i).getUrl());
                }
                intent.putStringArrayListExtra("data", data);
                intent.putExtra("position", position);
                mContext.startActivity(intent);
            }
        });
        recyclerView.setAdapter(pictureAdapter);

        //显示视频
        if (pics.size() == 0 && !TextUtils.isEmpty(subDiaryBean.getVideo())) {
            play.setVisibility(View.VISIBLE);
            cardview.setVisibility(View.VISIBLE);
            ImageLoaderManager.getInstance().displayImageForView(video, subDiaryBean.getVideoCover());
        } else {
            play.setVisibility(View.GONE);
            cardview.setVisibility(View.GONE);
        }

        cardview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the video URL and cover to VideoPlayActivity under "url" and "cover".
                Intent intent = new Intent(mContext, VideoPlayActivity.class);
                intent.putExtra("url", subDiaryBean.getVideo());
                intent.putExtra("cover", subDiaryBean.getVideoCover());
                mContext.startActivity(intent);
            }
        });

        //点击日记评论
        pinglun.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (delegate != null) {
                    delegate.onpinglun(subDiaryBean.getId());
                }
            }
        });

        like.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (delegate != null) {
                    // thumbFlag 0 means not yet liked. The tap sends flag 1 to the delegate,
                    // raises the count (4 becomes 5), shows the liked icon and plays the gif once.
                    // thumbFlag 1 sends flag 2, lowers the count (5 becomes 4), restores the
                    // unliked icon and pauses the gif if it is playing. The bean is changed in
                    // place so the state survives a rebind. Any other flag value does nothing.
                    if (subDiaryBean.getThumbFlag() == 0) {
                        delegate.onlike(subDiaryBean.getId(), 1);
                        subDiaryBean.setThumb(subDiaryBean.getThumb() + 1);
                        subDiaryBean.setThumbFlag(1);
                        likenum.setText(subDiaryBean.getThumb() + "");
                        like.setImageResource(ResourceUtil.getMipmapId(mContext, "like"));
                        gifImageView.setVisibility(View.VISIBLE);
                        gifImageView.play(1);
                    } else if (subDiaryBean.getThumbFlag() == 1) {
                        delegate.onlike(subDiaryBean.getId(), 2);
                        subDiaryBean.setThumb(subDiaryBean.getThumb() - 1);
                        subDiaryBean.setThumbFlag(0);
                        likenum.setText(subDiaryBean.getThumb() + "");
                        like.setImageResource(ResourceUtil.getMipmapId(mContext, "like1"));
                        if (gifImageView.isPlaying()) {
                            gifImageView.pause();
                        }
                    }

                }
            }
        });

        // Sets the initial icon from thumbFlag. Values other than 0 or 1 leave the icon as this
        // view last showed it.
        if (subDiaryBean.getThumbFlag() == 0) {
            like.setImageResource(ResourceUtil.getMipmapId(mContext, "like1"));
        } else if (subDiaryBean.getThumbFlag() == 1) {
            like.setImageResource(ResourceUtil.getMipmapId(mContext, "like"));
        }
        likenum.setText(subDiaryBean.getThumb() + "");


        //修改创建时间的格式
        String createDate = subDiaryBean.getCreateDate();
        // Keeps only the text before the first space, which drops the time part. A value with no
        // space is shown whole, and a null or empty value is passed to setText unchanged.
        if (!TextUtils.isEmpty(createDate)) {
            String[] split = createDate.split(" ");
            createDate = split[0];
        }
        time.setText(createDate);
    }

    public void setDelegate(Delegate delegate) {
        this.delegate = delegate;
    }

    /**
     * Host callbacks with the post id: onpinglun fires when the comment area is tapped, and onlike
     * fires with flag 1 to like or 2 to remove a like.
     */
    public interface Delegate {
        //点评论
        void onpinglun(int id);

        //点赞
        void onlike(int id, int flag);
    }
}
