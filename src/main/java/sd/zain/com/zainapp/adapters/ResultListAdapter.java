package sd.zain.com.zainapp.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import sd.zain.com.zainapp.R;
import sd.zain.com.zainapp.activities.ResultListActivity;

/**
 * Rows of ResultListActivity: each result's service, label, start date and charge.
 */
public class ResultListAdapter extends RecyclerView.Adapter<ResultListAdapter.ViewHolder> {
    private final LayoutInflater inflater;
    private final List<ResultListActivity.Result> resultsList;

    public ResultListAdapter(Context context, List<ResultListActivity.Result> resultsList) {
        this.inflater = LayoutInflater.from(context);
        this.resultsList = resultsList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(inflater.inflate(R.layout.result_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        ResultListActivity.Result result = resultsList.get(position);
        holder.serviceName.setText(result.getServiceName());
        holder.labelName.setText(result.getLabelName());
        holder.startDate.setText(result.getStartDate());
        holder.charge.setText(result.getResultCharge());
    }

    @Override
    public int getItemCount() {
        return resultsList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView serviceName, labelName, startDate, charge;

        ViewHolder(View itemView) {
            super(itemView);
            serviceName = itemView.findViewById(R.id.result_service);
            labelName = itemView.findViewById(R.id.result_label);
            startDate = itemView.findViewById(R.id.result_date);
            charge = itemView.findViewById(R.id.result_charge);
        }
    }
}
