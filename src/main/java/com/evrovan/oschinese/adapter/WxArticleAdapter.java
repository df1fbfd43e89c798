/*
 * Adapter that shows WxArticle items as cards with a title, an abstract, a formatted creation time
 * and a cover image. Each bind parses the article's createtime text with the pattern yyyy-MM-dd
 * HH:mm:ss, then passes it to DateUtils.formatMessageTime for display. replaceArticles replaces
 * the whole list and redraws, and a card click reports its bound position to the registered
 * listener.
 */
package com.evrovan.oschinese.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.evrovan.jlog.JLog;
import com.evrovan.oschinese.R;
import com.evrovan.oschinese.uitl.GlideImageLoader2;
import com.evrovan.wificallingmidlibrary.bean.WxArticle;
import com.evrovan.wificallingmidlibrary.util.DateUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class WxArticleAdapter extends RecyclerView.Adapter<WxArticleAdapter.ArticleViewHolder> {

    private Context context;
    private LayoutInflater inflater;
    private List<WxArticle> articles;
    private WxArticleAdapter.OnItemClickListener itemClickListener;
    private String tag = WxArticleAdapter.class.getSimpleName();

    /**
     * Starts with an empty list of its own; later contents arrive only through replaceArticles.
     */
    public WxArticleAdapter(Context context){
        inflater = LayoutInflater.from(context);
        this.context = context;
        articles = new ArrayList<>();
    }

    /**
     * Returns null for any position at or past the end of the list.
     */
    public WxArticle getArticle(int position){
        if(articles!=null&&articles.size()>position){
            return articles.get(position);
        }else {
            return null;
        }
    }

    @Override
    public void onBindViewHolder(ArticleViewHolder holder, final int position) {
        WxArticle article = articles.get(position);
        if (article==null) return;
        holder.contentView.setText(article.getWxabstract());
        holder.titleView.setText(article.getTitle());
        // createtime must match yyyy-MM-dd HH:mm:ss; the parsed millisecond value becomes a Date
        // for formatting.
        Long createTime = DateUtils.parseDateToLong(article.getCreatetime(), "yyyy-MM-dd HH:mm:ss");
        String dateStr = DateUtils.formatMessageTime(new Date(createTime));
        holder.timeView.setText(dateStr);
        GlideImageLoader2.loadImage(context,article.getCover(),holder.coverView);

        // The listener is looked up when the click happens, so one set after binding still
        // receives clicks.
        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(itemClickListener!=null){
                    JLog.i(tag,"MyRvOnClikListener");
                    // Reports the position captured at bind time.
                    itemClickListener.onItemClick(position);
                }
            }
        });
    }

    @Override
    public ArticleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ArticleViewHolder(inflater.inflate(R.layout.third_wxarticle_item,parent,false));
    }

    /**
     * Copies the elements into the adapter's own list, so later changes to the caller's list do
     * not show until the next call. A null argument fails in addAll.
     */
    public void replaceArticles(List<WxArticle> articles){
        this.articles.clear();
        this.articles.addAll(articles);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return articles==null?0:articles.size();
    }


    /**
     * Pass null to stop click reports; onBindViewHolder checks for null before calling.
     */
    public void setMyRvOnClikListener(WxArticleAdapter.OnItemClickListener listener){
        this.itemClickListener = listener;
    }

    /**
     * Holds the card's views, looked up once when the holder is created.
     */
    static class ArticleViewHolder extends RecyclerView.ViewHolder{

        CardView cardView;
        TextView titleView;
        TextView contentView;
        TextView timeView;
        ImageView coverView;


        public ArticleViewHolder(View itemView) {
            super(itemView);
            cardView = (CardView) itemView.findViewById(R.id.third_wxarticle_item_cv);
            coverView = (ImageView) itemView.findViewById(R.id.third_wxarticle_item_iv);
            titleView = (TextView) itemView.findViewById(R.id.third_wxarticle_item_title);
            contentView = (TextView) itemView.findViewById(R.id.third_wxarticle_item_content);
            timeView = (TextView) itemView.findViewById(R.id.third_wxarticle_item_time);
        }
    }

    public interface OnItemClickListener{
        /**
         * The position is the index into the adapter's list, usable with getArticle.
         */
        void onItemClick(int position);
    }

}
