/*
 * Event carrying a subsection id and whether its study-plan checkbox is checked. Its only
 * constructor takes both values.
 */
package com.lantara.aixizi.commonlib.event;

public class AddStudyPlanCheckBoxEvent {
  private String  subsection_id;
  private boolean isChecked;

  public AddStudyPlanCheckBoxEvent(String subsection_id, boolean isChecked) {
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

  /**
   * Both setters change the event in place, so any holder of the same instance sees the new
   * values.
   */
  public void setChecked(boolean checked) {
    isChecked = checked;
  }

  @Override
  public String toString() {
    return "AddStudyPlanCheckBoxEvent{" +
          "subsection_id='" + subsection_id + '\'' +
          ", isChecked=" + isChecked +
          '}';
  }
}
