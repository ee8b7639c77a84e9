package com.seldeto.gwtutils.client.ui;

import com.google.gwt.core.client.Scheduler;
import com.google.gwt.user.client.ui.SimplePanel;
import com.google.gwt.user.client.ui.Widget;

import java.util.List;
import java.util.Vector;

/**
 * A dialog for walking the user step by step through a process.
 */
public class Wizard extends Dialog {


	/**
	 * The widgets that will be used as the wizard stages.
	 */
	private final List<Widget> stages = new Vector<Widget>();


	/**
	 * The current stage number.
	 */
	private int currentStage;


	/**
	 * The widget which will show the current stage of the wizard.
	 */
	private final SimplePanel stagesPanel;


	/**
	 * Creates the wizard.
	 */
	public Wizard(DialogCallback dialogCallback) {
		super(dialogCallback);

		stagesPanel = new SimplePanel();
		initWidget(stagesPanel);
	}


	/**
	 * Adds a widget to be used as a stage in this wizard.
	 */
	protected void addStage(Widget stage) {
		stages.add(stage);
	}


	@Override
	protected void onAttach() {
		super.onAttach();

		// Each attach starts again from the first stage, so showing the wizard again restarts it.
		currentStage = 0;
		if (stages.size() == 0) {
			// With no stages, the wizard confirms with a null result right away. This is deferred
			// until after attaching has finished.
			Scheduler.get().scheduleDeferred(new Scheduler.ScheduledCommand() {

				public void execute() {
					dialogCallback.confirmed(null);
				}
			});
		} else {
			stagesPanel.setWidget(stages.get(0));
		}
	}


	/**
	 * Shows the next stage of the wizard. Only the first stage is automatically shown. You should call this when the current
	 * stage is completed and you're ready to proceed to the next one.
	 */
	protected void showNextStage() {
		// Moving past the last stage is refused. Finishing must go through the dialog callback
		// instead.
		if (currentStage == stages.size() - 1)
				throw new IllegalStateException("Already at the last stage");

		stagesPanel.clear();
		currentStage++;
		stagesPanel.setWidget(stages.get(currentStage));
	}
	
	
	/**
	 * @return A callback that goes to the next stage in case the current stage is confirmed, and cancels the whole wizard
	 * if denied.
	 */
	protected DialogCallback makeContinuationCallback() {
		return new DialogCallback() {
			
			@Override
			public void confirmed(Object result) {
				// The stage's result is discarded. Only a denial reaches the wizard's own
				// callback.
				showNextStage();
			}
			
			@Override
			public void denied() {
				dialogCallback.denied();
			}
		};
	}
	
	
	/**
	 * @return A callback that calls the wizard's callback verbatim.
	 */
	protected DialogCallback makeFinishCallback() {
		return new DialogCallback() {
			
			@Override
			public void denied() {
				dialogCallback.denied();
			}
			
			@Override
			public void confirmed(Object result) {
				// The last stage's result is passed through as the wizard's result.
				dialogCallback.confirmed(result);
			}
		};
	}
}
