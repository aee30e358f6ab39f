/*
 * Shows a plate's services in a ViewPager whose pages are grids of rows x columns cells.
 * onCreateViewHolder sizes the pager to rows cell heights. onBindViewHolder gives it a new Pages
 * adapter over the plate's list, or an empty list when that is null. Pages builds each page from
 * nested LinearLayouts and fills cells through ServiceViewBinder.bind.
 */
package com.pelnelix.ventures.tm_discover.viewbinder;

import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.pelnelix.ventures.tm_discover.R;
import com.pelnelix.ventures.tm_discover.pojo.Plates;

import java.util.Collections;
import java.util.List;

import me.drakeet.multitype.ItemViewBinder;

/**
 * A banner plate: its services in pages of rows x columns cells.
 */
public class PagerGridViewBinder extends ItemViewBinder<Plates.Plate, ServiceViewBinder.Holder> {
    private final int rows;
    private final int columns;

    public PagerGridViewBinder(int rows, int columns) {
        this.rows = rows;
        this.columns = columns;
    }

    @NonNull
    @Override
    protected ServiceViewBinder.Holder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.tm_discover_item_pager_grid, parent, false);
        // The height is fixed at rows times the cell dimension; for example, 2 rows of a 90px cell
        // give 180px. Each page row then takes an equal weighted share of it.
        view.getLayoutParams().height = rows * parent.getResources().getDimensionPixelSize(R.dimen.tm_discover_cell_height);
        return new ServiceViewBinder.Holder(view);
    }

    /**
     * A new adapter on every bind, so a recycled holder shows only the new plate's pages.
     */
    @Override
    protected void onBindViewHolder(@NonNull ServiceViewBinder.Holder holder, @NonNull Plates.Plate plate) {
        ((ViewPager) holder.itemView).setAdapter(new Pages(plate.serviceLists == null
                ? Collections.emptyList() : plate.serviceLists));
    }

    private class Pages extends PagerAdapter {
        private final List<Plates.Service> services;

        Pages(List<Plates.Service> services) {
            this.services = services;
        }

        @Override
        public int getCount() {
            // Ceiling of size over cells per page, so rows and columns must both be positive. With
            // 2x4 cells, 9 services give (9+7)/8 = 2 pages, 8 give 1 and 0 give 0.
            return (services.size() + rows * columns - 1) / (rows * columns);
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            // Each page view is its own key object, because instantiateItem returns the page
            // itself.
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            LinearLayout page = new LinearLayout(container.getContext());
            page.setOrientation(LinearLayout.VERTICAL);
            for (int r = 0; r < rows; r++) {
                LinearLayout row = new LinearLayout(container.getContext());
                page.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
                for (int c = 0; c < columns; c++) {
                    // Row-major index across all pages. In a 2x4 grid, page 1, row 0, column 2 is
                    // (1*2+0)*4+2 = 10.
                    int index = (position * rows + r) * columns + c;
                    View cell = LayoutInflater.from(container.getContext()).inflate(R.layout.tm_discover_item_service, row, false);
                    row.addView(cell, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
                    if (index < services.size()) {
                        ServiceViewBinder.bind(cell, services.get(index));
                    } else {
                        // Cells past the end stay INVISIBLE, not GONE, so they keep their weight
                        // and the last page lines up with full pages.
                        cell.setVisibility(View.INVISIBLE);
                    }
                }
            }
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }
    }
}
