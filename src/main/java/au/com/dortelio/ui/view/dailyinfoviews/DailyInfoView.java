/*
 * Inflates a room Spinner and a report RecyclerView and leaves the data flow to its caller. setAct
 * installs the list's layout manager and adapter. setRooms fills the picker and passes picks to
 * the caller's listener. Reports reach the list only through setDetails. The adapter keeps its
 * data across calls, so setDetails may come before or after setAct, but no row is laid out until
 * setAct has run.
 */
package au.com.dortelio.ui.view.dailyinfoviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import au.com.dortelio.entity.ReportEntity;
import au.com.dortelio.entity.RoomEntity;
import au.com.dortelio.jennyskindergarten.R;
import au.com.dortelio.ui.view.LinearLayoutManagerWrapper;

/**
 * The staff daily information report: a room picker over the list of the picked room's reports,
 * one row per child with the information recorded and the report's date.
 */
public class DailyInfoView extends LinearLayout {
    private final Spinner spnRoom;
    private final RecyclerView rvDetails;
    /**
     * Created with the view and kept for its life, so reports given before setAct appear once
     * setAct attaches the adapter.
     */
    private final DetailsAdapter detailsAdapter = new DetailsAdapter();

    public DailyInfoView(Context context) {
        this(context, null);
    }

    public DailyInfoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DailyInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.view_daily_info, this, true);
        spnRoom = findViewById(R.id.daily_info_spn_room);
        rvDetails = findViewById(R.id.daily_info_rv_details);
    }

    /** Readies the report list for the screen that shows this view. */
    public void setAct() {
        // The wrapper logs and ends a layout pass that meets inconsistent adapter data instead of
        // crashing. Calling setAct again installs a fresh layout manager with the same adapter.
        rvDetails.setLayoutManager(new LinearLayoutManagerWrapper(getContext(), RecyclerView.VERTICAL, false));
        rvDetails.setAdapter(detailsAdapter);
    }

    /**
     * Fills the room picker with the rooms' names, in list order, so a picked position indexes
     * rooms; the listener is told of each pick, the first one included.
     */
    public void setRooms(List<RoomEntity> rooms, AdapterView.OnItemSelectedListener listener) {
        // The names are copied into a new list, so later changes to rooms do not reach the picker
        // until setRooms runs again. An empty list gives an empty picker and no pick.
        List<String> names = new ArrayList<>();
        for (RoomEntity room : rooms) {
            names.add(room.getRoomName());
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_item, names);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // Each call sets a new adapter, replacing the earlier names.
        spnRoom.setAdapter(adapter);
        spnRoom.setOnItemSelectedListener(listener);
    }

    /** Shows these reports in place of the ones shown before. */
    public void setDetails(List<ReportEntity> reports) {
        // The list is kept by reference, not copied, so later edits to it need a notify call
        // before they show. A null list would fail in getItemCount.
        detailsAdapter.reports = reports;
        // The whole list may differ, so every row is rebound and no per-item change is animated.
        detailsAdapter.notifyDataSetChanged();
    }

    /**
     * Looks up the three text views once per inflated row, so binding only sets text.
     */
    private static final class DetailsHolder extends RecyclerView.ViewHolder {
        final TextView tvChild;
        final TextView tvDate;
        final TextView tvInfo;

        DetailsHolder(View itemView) {
            super(itemView);
            tvChild = itemView.findViewById(R.id.item_daily_info_tv_child);
            tvDate = itemView.findViewById(R.id.item_daily_info_tv_date);
            tvInfo = itemView.findViewById(R.id.item_daily_info_tv_info);
        }
    }

    private static final class DetailsAdapter extends RecyclerView.Adapter<DetailsHolder> {
        /**
         * Starts empty, so getItemCount answers 0 before setDetails has run.
         */
        List<ReportEntity> reports = new ArrayList<>();

        @NonNull
        @Override
        public DetailsHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new DetailsHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_daily_info, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull DetailsHolder holder, int position) {
            // position is always below reports.size(), since the list asks getItemCount first.
            ReportEntity report = reports.get(position);
            holder.tvChild.setText(report.getChild());
            holder.tvDate.setText(report.getAttendanceDate());
            holder.tvInfo.setText(report.getPosition());
        }

        @Override
        public int getItemCount() {
            return reports.size();
        }
    }
}
