package com.solsalix.lib.dociterator.mark;

import com.solsalix.lib.dociterator.Edit;
import com.solsalix.lib.dociterator.EditType;

import java.util.Objects;

/**
 * When the component is being edited, this interface is used to let the implementor
 * optionally edit the component's marks.
 */
@FunctionalInterface
public interface MarkEditor
{
	/**
	 * A pre-defined mark editor which deletes all marks at the position
	 * of a removed character when the edit is confirmed as corrected.
	 */
	static final MarkEditor DELETE_MARKS_AT_REMOVE = (marks, edit, corrected) ->
	{
		// Only confirmed removals delete marks, covering the single removed character [offset,
		// offset + 1). Insertions and uncorrected edits leave the container untouched.
		if(corrected && edit.getType() == EditType.REMOVE)
			marks.remove(edit.getOffset(), edit.getOffset() + 1);
	};
	
	/**
	 * Represents an edit that is affecting the component and optionally performs
	 * additional marking editing before the edit is affecting the component.
	 * 
	 * @param marks the mark container.
	 * @param edit the edit affecting the component.
	 * @param corrected whether the caret offset of this edit is
	 * confirmed as being <b>actually correct</b> and/or being <b>actually current</b>.
	 */
	void editMarks(MarkContainer marks, Edit edit, boolean corrected);
	
	/**
	 * Returns a composed mark editor that performs, in sequence, this operation
	 * and then the specified operation.
	 * 
	 * @param also the operation to perform after this operation.
	 * 
	 * @return a composed mark editor.
	 */
	default MarkEditor and(MarkEditor also)
	{
		// Checked here so a null argument fails when the editors are composed, not later during an
		// edit.
		Objects.requireNonNull(also, "also");
		
		return (marks, edit, corrected) ->
		{
			// This editor runs first, so the second one sees the container already edited. An
			// exception here means the second one never runs.
			editMarks(marks, edit, corrected);
			also.editMarks(marks, edit, corrected);
		};
	}
}
