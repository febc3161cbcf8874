/*
 * Shows a text-box form for typing a high score name instead of using the canvas keypad entry. OK
 * stores the typed name in the slot SnakeCanvas picked and writes the table to the record store.
 * After a one-second pause it returns to the canvas on the score list (state 14).
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

public class NameEntryForm extends Form implements CommandListener {
	public Command okCommand;
	public Command backCommand;
	public TextField nameField;
	
	private SnakeCanvas canvas;
	
	public NameEntryForm(String title, String name, int maxLength, SnakeCanvas canvas) {
		super(title);
		this.canvas = canvas;
		nameField = new TextField("", name, maxLength, TextField.ANY);
		append(nameField);
		okCommand = new Command(Engine.getString(0), Command.OK, 1);
		backCommand = new Command(Engine.getString(1), Command.BACK, 1);
		addCommand(okCommand);
		addCommand(backCommand);
		setCommandListener(this);
	}
	
	public void commandAction(Command cmd, Displayable screen) {
		if (cmd == okCommand) {
			// The name comes from this form's text field, not from SnakeCanvas.nameInput;
			// saveScore() keeps at most nameLength bytes of it.
			SnakeCanvas.saveScore(SnakeCanvas.getHighScoreSlot(), nameField.getString(), GameLevel.score);
			
			BaseCanvas.saveRecord(SnakeCanvas.highScoresFileName, SnakeCanvas.highScoreData);
			try {
				Thread.sleep(1000);
			} catch (Exception e) {
			}
			SnakeCanvas.display.setCurrent(SnakeDlxMain.canvas);
			SnakeCanvas.setState(14);
			canvas.showNotify();
		} else if (cmd == backCommand) {
			// Delete the last character, if any.
			if (nameField.getString().length() > 0)
				nameField.setString(nameField.getString().substring(0, nameField.getString().length() - 1));
		}
	}
}
