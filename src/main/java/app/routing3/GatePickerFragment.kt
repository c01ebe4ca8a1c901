/*
 * Shows a radio list of entrance or exit gates for one day and saves the gate the user picks.
 * After the views are bound, loadGates finds the SyncRecord for the date argument and resolves the
 * currently selected gate. It then adds one row per gate through addGateRow, open gates first and
 * closed gates after. Tapping a row moves the single checked radio button, tracked in
 * checkedButton, to that row. openGate then writes the gate's key into the SyncRecord inside a
 * transaction on the secondary realm.
 */
package app.routing3

import app.ui.BaseFragment
import android.annotation.SuppressLint
import android.app.Activity
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.TextView
import androidx.appcompat.widget.AppCompatRadioButton
import androidx.core.content.ContextCompat
import app.res.AppHolder
import app.res.R2
import app.route.Node
import app.routing2.RoutingGatePicker
import app.sync3.SyncRecord
import app.topics.TopicRepositoryHub
import de.elmenex.messeapp.core.legacy.tools.AppUtils
import de.elmenex.messeapp.core.legacy.view.BadgesLayout
import io.realm.RealmResults
import query.whereIn
import org.androidannotations.annotations.AfterViews
import org.androidannotations.annotations.EFragment
import org.androidannotations.annotations.FragmentArg
import org.androidannotations.annotations.ViewById
import java.util.Date

@EFragment(resName = "fragment_routing_gate_picker")
open class GatePickerFragment:BaseFragment() {

	@FragmentArg
	protected lateinit var date: Date

	@ViewById(resName = "content_layout")
	protected lateinit var contentLayout:ViewGroup

	@FragmentArg
	protected lateinit var gateType: RoutingGatePicker.GateType

	/**
	 * Set in loadGates before any row exists, so click listeners that reach openGate always find
	 * it initialised.
	 */
	private lateinit var topicDay: SyncRecord
	/**
	 * The radio button currently checked; it is null until a row matches the current gate or the
	 * user taps one.
	 */
	private var checkedButton: RadioButton? = null
	private lateinit var routingModel: TopicRepositoryHub

	@AfterViews
	protected fun loadGates(){
		val realm = hostActivity.secondaryRealm
		// If no SyncRecord has this date, or the current gate cannot be resolved below, the method
		// returns before adding rows and the list stays empty.
		topicDay = realm.where(SyncRecord::class.java).equalTo("date", date).findFirst()
					?: return

		routingModel = AppHolder.service.routing()

		val gates: RealmResults<Node>
		val gatesClosed: RealmResults<Node>
		val currentGate:Node
		if (gateType == RoutingGatePicker.GateType.ENTRANCE) {
			currentGate = routingModel.inputSelector.toNode(topicDay)
							?: return
			// Entrance pickers list gates typed "INOUT" or "IN"; the exit branch uses "INOUT" or
			// "OUT". Both queries sort by name, and the open query runs apart from the closed one
			// so open gates are listed first.
			val typeString = arrayOf("INOUT", "IN")
			gates = hostActivity.realm.where(Node::class.java).whereIn("typeString", typeString).equalTo("closed", false).sort("name").findAll()
			gatesClosed = hostActivity.realm.where(Node::class.java).whereIn("typeString", typeString).equalTo("closed", true).sort("name").findAll()
		} else {
			currentGate = routingModel.outputSelector.toNode(topicDay)
							?: return
			val typeString = arrayOf("INOUT", "OUT")
			gates = hostActivity.realm.where(Node::class.java).whereIn("typeString", typeString).equalTo("closed", false).sort("name").findAll()
			gatesClosed = hostActivity.realm.where(Node::class.java).whereIn("typeString", typeString).equalTo("closed", true).sort("name").findAll()
		}

		for (gate in gates){
			addGateRow(gate, currentGate)
		}
		for (gate in gatesClosed){
			addGateRow(gate, currentGate)
		}

	}

	@SuppressLint("RestrictedApi")
	private fun addGateRow(gate:Node, currentGate: Node){
		val o = layoutInflater.inflate(R2.MainResourceIds.item_routing_gate, contentLayout, false)

		val vTitle: TextView = o.findViewById(R2.ResourceIdsPrimary.gate_title)
		val vSubtitle: TextView = o.findViewById(R2.ResourceIdsPrimary.gate_subtitle)
		val vId: TextView = o.findViewById(R2.ResourceIdsPrimary.gate_id)
		val vRadio: AppCompatRadioButton = o.findViewById(R2.ResourceIdsPrimary.gate_radio)
		val vActions: ViewGroup = o.findViewById(R2.ResourceIdsPrimary.gate_edges)
		val vBadges: BadgesLayout = o.findViewById(R2.ResourceIdsPrimary.gate_badges)

		vTitle.setText(gate.getLevel())
		AppUtils.setTextOrHide(gate.getDescription(), vSubtitle)
		AppUtils.setTextOrHide(gate.getCode(), vId)

		//check if current gate
		if (gate.getId() == currentGate.getId()) {
			vRadio.setChecked(true)
			checkedButton = vRadio
		}

		// When isAccessible returns true, the row gets the disabled colours, badge and tint and no
		// click listener, so it cannot be picked.
		if (gate.isAccessible()) {
			val color = AppUtils.resColor(R2.ColorValueIds.gate_disabled_text)
			vTitle.setTextColor(color)
			vSubtitle.setTextColor(color)
			vBadges.addStringResBadgeStyled(R2.StringIds.gate_disabled_badge, color, color, Color.TRANSPARENT)
			vRadio.setSupportButtonTintList(ContextCompat.getColorStateList(hostActivity, R2.ColorValueIds.gate_disabled_tint))
		} else {
			// Unchecks the previously checked radio before checking this one, so at most one row
			// appears selected.
			o.setOnClickListener{ v: View? ->
							if (checkedButton != null) {
								checkedButton!!.setChecked(false)
							}
							vRadio.setChecked(true)
							checkedButton = vRadio
							openGate(gate)
						}
		}

		val edges = gate.getEdges()
		if (edges != null){
			for (edge in edges){
				// Each edge sub-row has two text slots, filled from subtitle then summary,
				// skipping empty values.
				val vsAccessibility = arrayOfNulls<TextView>(2)
				val vRow = layoutInflater.inflate(R2.MainResourceIds.item_routing_gate_edge, vActions, false)
				val vIcon: ImageView = vRow.findViewById(R2.ResourceIdsPrimary.edge_icon)
				vsAccessibility[0] = vRow.findViewById(R2.ResourceIdsPrimary.edge_text_primary)
				vsAccessibility[1] = vRow.findViewById(R2.ResourceIdsPrimary.edge_text_secondary)
				bindRowTexts(vsAccessibility.asList(), arrayOf(edge.getSubtitle(), edge.getSummary()).asList())

				val iconProvider = AppHolder.service.getIconProvider()
				vIcon.setLayerType(View.LAYER_TYPE_SOFTWARE, null)
				vIcon.setImageDrawable(iconProvider.loadIcon(edge.getName()))
				vActions.addView(vRow)
			}
		}

		contentLayout.addView(o)
	}

	// Fills the views with the non-empty texts in order and hides the views left over.
	private fun bindRowTexts(
		views: List<TextView?>,
		rows: List<String?>
	) {
		// index walks the views and row walks the texts; empty texts advance only row. Example:
		// rows [null, "Lift"] puts "Lift" in the first view and hides the second.
		var index = 0
		var row = 0

		while (index < views.size) {
			val view = views[index]
			if (row < rows.size) {
				val subtitle = rows[row]
				if (!subtitle.isNullOrEmpty()) {
					view?.text = subtitle
					view?.visibility = View.VISIBLE
					index++
				}
				row++
				continue
			}
			view?.visibility = View.GONE
			index++
		}
	}

	/**
	 * The result is set to RESULT_OK before the write. An entrance choice stores the gate key
	 * through setNickname and an exit choice through setDisplayName.
	 */
	private fun openGate(gate: Node){
		hostActivity.setResult(Activity.RESULT_OK)
		when (gateType) {
			RoutingGatePicker.GateType.ENTRANCE -> hostActivity.secondaryRealm.executeTransaction{
				realm -> topicDay.setNickname(gate.getKey())
			}
			RoutingGatePicker.GateType.EXIT -> hostActivity.secondaryRealm.executeTransaction{
				realm -> topicDay.setDisplayName(gate.getKey())
			}
		}
	}
}
