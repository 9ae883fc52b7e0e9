/*
 * Same shape as the first-level checkbox event, a subsection id plus a checked flag. As a separate
 * type, a handler keyed on class receives only second-level subsection toggles.
 */
package com.lantara.aixizi.commonlib.event;

public class AddStudyPlanSecondSubsCheckBoxEvent {
  private String  subsection_id;
  private boolean isChecked;

  /**
   * There is no no-argument constructor, so both the id and the state are required.
   */
  public AddStudyPlanSecondSubsCheckBoxEvent(String subsection_id, boolean isChecked) {
    this.subsection_id = subsection_id;
    this.isChecked = isChecked;
  }

  public String getSubsection_id() {
    return subsection_id;
  }

  public void setSubsection_id(String subsection_id) {
    this.subsection_id = subsection_id;
  }

  public boolean isChecked() {
    return isChecked;
  }

  public void setChecked(boolean checked) {
    isChecked = checked;
  }

  @Override
  public String toString() {
    return "AddStudyPlanSecondSubsCheckBoxEvent{" +
          "subsection_id='" + subsection_id + '\'' +
          ", isChecked=" + isChecked +
          '}';
  }
}
