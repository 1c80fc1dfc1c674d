/*
 * Provides text entry screens: a Form holding one shared TextField and a separate TextBox, both
 * created lazily and reused. setState chooses the screen, maximum length and input constraints
 * from a numeric state code and shows it when AppState.active is set. OK returns the display to
 * the full-screen canvas and then calls the listener with the state code; the listener can read
 * the text through the public getters. Cancel returns to the canvas without calling it.
 */
package unnamed;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemCommandListener;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

public final class TextInputScreen implements CommandListener, ItemCommandListener {
    /**
     * Called on OK with this screen and the state code; while null, OK only returns to the canvas.
     */
    public ResultListener listener;
    /**
     * Passed back to the listener unchanged.
     */
    private byte state;
    /**
     * Commands shared by both screens; the back command is only ever removed here.
     */
    private Command backCommand = new Command("\u8fd4\u56de", Command.BACK, 0);
    private Command okCommand = new Command("\u786e\u5b9a", Command.OK, 0);
    private Command cancelCommand = new Command("\u53d6\u6d88", Command.CANCEL, 0);
    private Form form;
    private TextBox textBox;
    private TextField textField;
    private Alert alert;
    /**
     * Static seed for the TextBox states; it is left as is after use.
     */
    public static String text = null;

    private Form getForm() {
        if (form == null) {
            form = new Form(null);
            form.setCommandListener(this);
        }
        return form;
    }

    public final TextBox getTextBox() {
        if (textBox == null) {
            textBox = new TextBox(null, null, 100, TextField.ANY);
            textBox.setCommandListener(this);
        }
        return textBox;
    }

    public final TextField getTextField() {
        if (textField == null) {
            textField = new TextField(null, null, 16, TextField.ANY);
        }
        return textField;
    }

    private Alert getAlert() {
        if (alert == null) {
            alert = new Alert(null);
        }
        return alert;
    }

    /**
     * State groups: 1, 4, 5 and 6 give a 16-character field; 90 to 93 a 100-character field; 3, 10
     * and 12 a 16-character numeric field; 9, 11, 13 and 14 the TextBox. Any other code leaves the
     * form as it was and still shows it.
     */
    public final void setState(byte newState) {
        state = newState;
        switch (state) {
            case 1:
            case 4:
            case 5:
            case 6:
                initInput(null, 16, TextField.ANY);
                break;
            case 90:
            case 91:
            case 92:
            case 93:
                initInput(null, 100, TextField.ANY);
                break;
            case 9:
            case 14:
            case 11:
            case 13: {
                TextBox box = getTextBox();
                box.setString("");
                box.removeCommand(okCommand);
                box.removeCommand(backCommand);
                textBox.setString("");
                textBox.setTitle("\u4fe1\u606f\u7f16\u8f91");
                // The limit is set after clearing the box, so text must then fit in 50 characters,
                // as TextBox.setString rejects longer content with an exception.
                textBox.setMaxSize(50);
                if (text != null) {
                    textBox.setString(text);
                }
                textBox.addCommand(okCommand);
                textBox.addCommand(cancelCommand);
                break;
            }
            case 3:
            case 10:
            case 12:
                initInput(null, 16, TextField.NUMERIC);
                break;
        }
        // The TextBox states show the box and every other code shows the form; nothing is shown
        // while AppState.active is false.
        switch (state) {
            case 9:
            case 11:
            case 13:
            case 14:
                if (AppState.active) {
                    Display.getDisplay(AppState.midlet).setCurrent(getTextBox());
                    return;
                }
                return;
            default:
                if (AppState.active) {
                    Display.getDisplay(AppState.midlet).setCurrent(getForm());
                    return;
                }
                return;
        }
    }

    /**
     * Resets the form to hold only the shared text field with the given max size and constraints,
     * plus the OK and cancel commands.
     */
    private void initInput(String str, int maxSize, int constraints) {
        // Clearing the form first matters because an item may belong to only one form, and the
        // same field is appended again on every call.
        getForm().deleteAll();
        form.removeCommand(okCommand);
        form.removeCommand(backCommand);
        getTextField().setMaxSize(maxSize);
        getTextField().setString("");
        // An exception from setConstraints is swallowed, leaving the field with its previous
        // constraints.
        try {
            getTextField().setConstraints(constraints);
        } catch (Exception unused) {
        }
        form.addCommand(okCommand);
        form.addCommand(cancelCommand);
        form.append(textField);
    }

    /**
     * The text comes from the TextBox when that screen issued the command, and from the form's
     * field otherwise.
     */
    public final void commandAction(Command c, Displayable d) {
        if (c == okCommand) {
            String input = d == textBox ? textBox.getString() : textField.getString();
            if (input != null) {
                boolean valid;
                if (input.length() < 0) {
                    getAlert().setTitle("\u9519\u8bef");
                    getAlert().setString("\u957f\u5ea6\u8f93\u5165\u8fc7\u77ed\uff0c\u6b63\u786e\u8f93\u5165\u4e3a5-12\u4f4d\u4e4b\u95f4!");
                    getAlert().setTimeout(2000);
                    getAlert().setType(AlertType.INFO);
                    if (AppState.active) {
                        Display.getDisplay(AppState.midlet).setCurrent(alert, form);
                    }
                    valid = false;
                } else {
                    valid = true;
                }
                // The canvas is shown again before the listener runs, so a listener that switches
                // displays itself has the last word.
                if (valid) {
                    if (AppState.active) {
                        Display.getDisplay(AppState.midlet).setCurrent(AppState.canvas);
                        ((Canvas) AppState.canvas).setFullScreenMode(true);
                    }
                    if (listener != null) {
                        listener.onResult(this, state);
                        return;
                    }
                }
            }
        } else if (c == cancelCommand && AppState.active) {
            Display.getDisplay(AppState.midlet).setCurrent(AppState.canvas);
            ((Canvas) AppState.canvas).setFullScreenMode(true);
        }
    }

    /**
     * Appends the label of the item whose command fired to the end of the TextBox text.
     */
    public final void commandAction(Command command, Item item) {
        this.getTextBox().insert(item.getLabel(), this.getTextBox().size());
    }
}
