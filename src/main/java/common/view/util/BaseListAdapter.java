package common.view.util;

import androidx.recyclerview.widget.RecyclerView;

import com.evrovan.oschinese.bean.TagGroup;

import java.util.ArrayList;
import java.util.Collection;

/**
 * List adapter base for the contact list: keeps the rows in order; subclasses create and bind the views.
 */
public abstract class BaseListAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    private final ArrayList<TagGroup> items = new ArrayList<>();

    public void addAll(Collection<? extends TagGroup> collection) {
        if (collection != null) items.addAll(collection);
    }

    public void clear() {
        items.clear();
    }

    public TagGroup getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
