/*
 * Wizard contract: exposes a string-to-integer error map and sets the current step.
 */
package it.norvitra.framework.web.action;

import java.util.Map;

public interface WizardAction {
  Map<String, Integer> getErrorStepMap();
  void setCurrentStepNumber(int currentStepNumber);
}
