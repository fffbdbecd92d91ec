/*
 * Provides an on-screen keyboard dialog that types into its own ITextEdit, drawn through one
 * IDialogVirtualKeyboardRenderer that also supplies the button, text-edit and dialog renderers.
 * The dialog registers itself as its own listener, so every button press arrives at
 * actionPerformed. That method edits the text, toggles shift or rebuilds the key container. Only
 * OK presses and non-ACTION_PERFORMED events are passed on to the listener given through
 * setActionListener. Each layout fills a Container with one button per character plus the system
 * keys, and calculateBounds then places them in four rows anchored to the dialog's bottom.
 */
package com.minotra.solitaire.gui.extra;

import com.minotra.solitaire.gui.BoundsManager;
import com.minotra.solitaire.gui.Component;
import com.minotra.solitaire.gui.Container;
import com.minotra.solitaire.gui.IButton;
import com.minotra.solitaire.gui.ICanvas;
import com.minotra.solitaire.gui.IDialog;
import com.minotra.solitaire.gui.ITextEdit;
import com.minotra.solitaire.gui.Rectangle;
import com.minotra.solitaire.gui.event.ActionEvent;
import com.minotra.solitaire.gui.event.ActionListener;

import javax.microedition.lcdui.Graphics;

public class IDialogVirtualKeyboard extends IDialog implements ActionListener, BoundsManager {

	public static final int COMP_ID_CONTAINER_LAYOUT = 1;
	public static final int COMP_ID_BUTTON_CHAR = 2;
	public static final int COMP_ID_BUTTON_SHIFT = 3;
	public static final int COMP_ID_BUTTON_SPACE = 4;
	public static final int COMP_ID_BUTTON_KEYBOARD_SWITCH = 5;
	public static final int COMP_ID_BUTTON_DELETE = 6;
	public static final int COMP_ID_BUTTON_OK = 7;
	public static final int COMP_ID_BUTTON_LEFT = 8;
	public static final int COMP_ID_BUTTON_RIGHT = 9;
	public static final int COMP_ID_EDITTEXT = 10;
	
	public static final int LAYOUT_DEFAULT  = 0;
	public static final int LAYOUT_SPECIAL_CHARACTERS = 1;
	public static final int LAYOUT_NUMBERS = 2;
	
	private static final String defaultCharacters[] = {"qwertyuiop", "asdfghjkl", "zxcvbnm"};
	private static final String specialCharacters[] = {".,?!'\"^-@:", ";/()_#+=%", "&*<>[]\\"};
	private static final String numbersCharacters[] = {"1234", "5678", "90"};
	
	/**
	 * Applied when a character is typed, not when keys are built, so character key labels always
	 * stay lowercase.
	 */
	private boolean upperCase;
	/**
	 * Points to one of the three static arrays; both getCurrentLayout and the position methods
	 * compare it by reference to tell which layout is showing.
	 */
	private String[] currentCharacters;
	private IDialogVirtualKeyboardRenderer virtualKeyboardRenderer;
	private Container containerLayout;
	
	private ITextEdit textField;
	/**
	 * Passed to the ITextEdit constructor, together with editTextType.
	 */
	private int editTextLength;
	/**
	 * Also decides the first layout and which system keys addSystemKeys creates.
	 */
	private short editTextType;
	
	/**
	 * The outside listener; kept apart from the dialog's own listener slot, which always holds
	 * this object.
	 */
	private ActionListener populateActionListener;
	
	public IDialogVirtualKeyboard(IDialogVirtualKeyboardRenderer virtualKeyboardRenderer, Graphics graphics, int editTextLength, short editTextType) {
		super(virtualKeyboardRenderer, graphics);
		// Calls the superclass version because this class overrides setActionListener to store the
		// outside listener instead.
		super.setActionListener(this);
		this.upperCase = false;
		this.setBoundsManager(this);
		this.virtualKeyboardRenderer = virtualKeyboardRenderer;
		this.editTextLength = editTextLength;
		this.editTextType = editTextType;
		// Must run before a layout is built, since it creates containerLayout; calculateBounds
		// must come last because it looks up a COMP_ID_BUTTON_CHAR button to get the key height.
		init();
		// Edit text type 1 gets the numbers-only layout
		if(editTextType == ITextEdit.TYPE_NUMBER) {
			initNumbersLayout(containerLayout);
		} else {
			initDefaultLayout(containerLayout);
		}
		calculateBounds(this);
	}
	
	/**
	 * Stores the listener that receives OK presses and forwarded events; the dialog's own listener
	 * stays this object.
	 */
	public void setActionListener(ActionListener l) {
		this.populateActionListener = l;
	}
	
	public ActionListener getActionListener() {
		return this;
	}
	
	public void actionPerformed(ActionEvent e) {
		if(e.getEvent() == ActionEvent.ACTION_PERFORMED) {
			switch(e.getComponent().getComponentId()) {
				case COMP_ID_BUTTON_SHIFT: {
					// Only the shift key itself is relabelled ("abc" becomes "ABC"); the character
					// keys keep their lowercase labels.
					upperCase = !upperCase;
					if(upperCase) {
						((IButton)e.getComponent()).setImage(((String)((IButton)e.getComponent()).getImage()).toUpperCase());
					} else {
						((IButton)e.getComponent()).setImage(((String)((IButton)e.getComponent()).getImage()).toLowerCase());
					}
					e.getComponent().asapRepaint();
					break;
				}
				case COMP_ID_BUTTON_CHAR: {
					// Types the first character of the pressed key's label, uppercased while shift
					// is on.
					textField.addChar(upperCase ? ((String)((IButton)e.getComponent()).getImage()).toUpperCase().charAt(0) : ((String)((IButton)e.getComponent()).getImage()).charAt(0));
					break;
				}
				case COMP_ID_BUTTON_DELETE: {
					textField.deleteChar();
					break;
				}
				case COMP_ID_BUTTON_KEYBOARD_SWITCH: {
					// Select the new layout
					Container newLayout = new Container(getRenderer(), getGraphics());
					
					// The current layout is known only by which character array currentCharacters
					// refers to.
					switch(getCurrentLayout()) {
						// Pressing the switch key cycles default, then special characters, then
						// numbers, then back to default.
						case LAYOUT_DEFAULT: {
							initSpecialCharactersLayout(newLayout);
							break;
						}
						case LAYOUT_SPECIAL_CHARACTERS: {
							initNumbersLayout(newLayout);
							break;
						}
						case LAYOUT_NUMBERS: {
							initDefaultLayout(newLayout);
							break;
						}
						default: {
							break;
						}
					}
					
					// Remove the old container and add the new one
					this.remove(containerLayout);
					// The new container replaces the old one in the dialog, and calculateBounds is
					// rerun so the new keys get positions.
					containerLayout = newLayout;
					this.add(containerLayout);
					
					// Calculate positions inside the new layout
					calculateBounds(this);
					
					break;
				}
				case COMP_ID_BUTTON_OK: {
					// OK is the only button whose press reaches the outside listener.
					invokeEvent(populateActionListener, ActionEvent.ACTION_PERFORMED);
					break;
				}
				case COMP_ID_BUTTON_SPACE: {
					textField.addChar(' ');
					break;
				}
				case COMP_ID_BUTTON_LEFT: {
					textField.moveCursorLeft();
					break;
				}
				case COMP_ID_BUTTON_RIGHT: {
					textField.moveCursorRight();
					break;
				}
				default: {
					break;
				}
			}
		} else {
			// Any other event type is passed straight through to the outside listener.
			invokeEvent(populateActionListener, e.getEvent());
		}
		
	}
	
	private void init() {
		// The text field is added before the key container.
		textField = new ITextEdit(virtualKeyboardRenderer.getTextEditRenderer(), editTextType, editTextLength);
		textField.setComponentId(COMP_ID_EDITTEXT);
		add(textField);
		// Add the container layout which will contain all the other buttons
		containerLayout = new Container(virtualKeyboardRenderer, getGraphics());
		containerLayout.setComponentId(COMP_ID_CONTAINER_LAYOUT);
		add(containerLayout);
	}
	
	private int getCurrentLayout() {
		// Any array other than the special or number arrays counts as the default layout.
		return (currentCharacters == specialCharacters) ? LAYOUT_SPECIAL_CHARACTERS : 
								(currentCharacters == numbersCharacters) ? LAYOUT_NUMBERS : LAYOUT_DEFAULT;
	}
	
	/**
	 * Initialize the containerLayout with the default keys
	 */
	private void initDefaultLayout(Container containerLayout) {
		// One button per character, labelled with that single character; the row strings are read
		// again later to find each key's position.
		for(int j=0 ; j<defaultCharacters.length ; j++) {
			for(int i=0 ; i<defaultCharacters[j].length() ; i++) {
				IButton dButton = new IButton(virtualKeyboardRenderer.getButtonRenderer(), false);
				dButton.setComponentId(COMP_ID_BUTTON_CHAR);
				dButton.setImage(new String(new char[]{defaultCharacters[j].charAt(i)}));
				dButton.setActionListener(this);
				containerLayout.add(dButton);
			}
		}
		
		addSystemKeys(containerLayout);
		// Set after the buttons are added, so getCurrentLayout reports the new layout from here
		// on.
		currentCharacters = defaultCharacters;
	}
	
	/**
	 * Initialize the containerLayout with the special keys
	 */
	private void initSpecialCharactersLayout(Container containerLayout) {
		for(int j=0 ; j<specialCharacters.length ; j++) {
			for(int i=0 ; i<specialCharacters[j].length() ; i++) {
				IButton dButton = new IButton(virtualKeyboardRenderer.getButtonRenderer(), false);
				dButton.setComponentId(COMP_ID_BUTTON_CHAR);
				dButton.setImage(new String(new char[]{specialCharacters[j].charAt(i)}));
				dButton.setActionListener(this);
				containerLayout.add(dButton);
			}
		}	
		
		addSystemKeys(containerLayout);
		currentCharacters = specialCharacters;
	}
	
	/**
	 * Initialize the containerLayout with the number keys
	 */
	private void initNumbersLayout(Container containerLayout) {
		for(int j=0 ; j<numbersCharacters.length ; j++) {
			for(int i=0 ; i<numbersCharacters[j].length() ; i++) {
				IButton dButton = new IButton(virtualKeyboardRenderer.getButtonRenderer(), false);
				dButton.setComponentId(COMP_ID_BUTTON_CHAR);
				dButton.setImage(new String(new char[]{numbersCharacters[j].charAt(i)}));
				dButton.setActionListener(this);
				containerLayout.add(dButton);
			}
		}
		
		addSystemKeys(containerLayout);
		currentCharacters = numbersCharacters;
	}
	
	/**
	 * Adds the system keys - SHIFT, SWITCH, SPACE, DELETE, etc. Numeric edit texts only get DELETE, OK and the cursor keys.
	 * @param containerLayout the container to which buttons will be added
	 */
	private void addSystemKeys(Container containerLayout) {
		// id and text are parallel: the button with id[i] gets the label text[i].
		int[] id = null;
		String[] text = null;
		
		if(editTextType == ITextEdit.TYPE_NUMBER) {
			id = new int[] {COMP_ID_BUTTON_DELETE, COMP_ID_BUTTON_OK, COMP_ID_BUTTON_LEFT, COMP_ID_BUTTON_RIGHT};
			text = new String[] {"del", "OK", "<-", "->"};
		} else {
			id = new int[] {COMP_ID_BUTTON_SHIFT, COMP_ID_BUTTON_SPACE, COMP_ID_BUTTON_KEYBOARD_SWITCH, COMP_ID_BUTTON_DELETE, 
									COMP_ID_BUTTON_OK, COMP_ID_BUTTON_LEFT, COMP_ID_BUTTON_RIGHT};
			// The space key has no label
			text = new String[] {"abc", null, ".,@", "del", "OK", "<-", "->"};
		}
		
		for(int i=0 ; i<id.length ; i++) {
			IButton button = new IButton(virtualKeyboardRenderer.getButtonRenderer(), false);
			button.setComponentId(id[i]);
			button.setActionListener(this);
			button.setImage(text[i]);
			containerLayout.add(button);
		}
	}
	
	/**
	 * Lays out the whole dialog; also called through the BoundsManager role set in the
	 * constructor.
	 */
	public void calculateBounds(Container container) {
		// Set the width for the keyboard, centered horizontally
		setBounds(new Rectangle(ICanvas.SCREEN_WIDTH / 2 - virtualKeyboardRenderer.getDialogWidth() / 2, 0, virtualKeyboardRenderer.getDialogWidth(), ICanvas.SCREEN_HEIGHT));
		
		Rectangle textFieldBounds = virtualKeyboardRenderer.getTextEditRenderer().getMinBounds(textField);
		int buttonCharHeight = virtualKeyboardRenderer.getButtonRenderer().getMinBounds(getComponentById(COMP_ID_BUTTON_CHAR)).height;
		// Four key rows (three character rows plus the system-key row), the text field and the
		// dialog renderer's own minimum height; e.g. key height 30, text field 40 and dialog
		// minimum 20 give 120 + 40 + 20 = 180.
		getBounds().height = buttonCharHeight * 4 + textFieldBounds.height + virtualKeyboardRenderer.getDialogRenderer().getMinBounds(this).height; 
		
		// Align to bottom
		getBounds().y = ICanvas.SCREEN_HEIGHT - getBounds().height;
		
		// Position the text area and the container layout
		Rectangle innerBounds = virtualKeyboardRenderer.getDialogRenderer().getInnerBounds(this);
		textField.setBounds(new Rectangle(innerBounds.x, innerBounds.y, innerBounds.width, textFieldBounds.height));
		// The key container starts right below the text field and takes the rest of the inner
		// height.
		containerLayout.setBounds(new Rectangle(innerBounds.x, textField.getBounds().getBottom(), innerBounds.width, innerBounds.height - textField.getBounds().height));
		
		// Position the inside buttons
		for(int i=0 ; i<containerLayout.getComponents().size() ; i++) {
			// Only IButtons are positioned, chosen by component id; buttons with other ids keep
			// their bounds.
			Component comp = (Component)containerLayout.getComponents().elementAt(i);
			if(comp instanceof IButton) {
				switch(comp.getComponentId()) {
					case COMP_ID_BUTTON_CHAR: {
						calculateButtonCharPosition((IButton)comp, innerBounds, buttonCharHeight);
						break;
					}
					case COMP_ID_BUTTON_SHIFT: {
						calculateButtonShiftPosition((IButton)comp, innerBounds, buttonCharHeight);
						break;
					}
					case COMP_ID_BUTTON_SPACE: {
						calculateButtonSpacePosition((IButton)comp, innerBounds, buttonCharHeight);
						break;
					}
					case COMP_ID_BUTTON_KEYBOARD_SWITCH: {
						calculateButtonSwitchPosition((IButton)comp, innerBounds, buttonCharHeight);
						break;
					}
					case COMP_ID_BUTTON_DELETE: {
						calculateButtonDeletePosition((IButton)comp, innerBounds, buttonCharHeight);
						break;
					}
					case COMP_ID_BUTTON_OK: {
						calculateButtonOkPosition((IButton)comp, innerBounds, buttonCharHeight);
						break;
					}
					case COMP_ID_BUTTON_LEFT: {
						calculateButtonLeftPosition((IButton)comp, innerBounds, buttonCharHeight);
						break;
					}
					case COMP_ID_BUTTON_RIGHT: {
						calculateButtonRightPosition((IButton)comp, innerBounds, buttonCharHeight);
						break;
					}
					default: {
						break;
					}
				}
			}
		}
	}
	
	/**
	 * Key width is the dialog width split by the length of the current layout's first row; e.g.
	 * width 240 with "qwertyuiop" gives 24 per key.
	 */
	private void calculateButtonCharPosition(IButton button, Rectangle innerBounds, int buttonCharHeight) {
		int minCharWidth = virtualKeyboardRenderer.getDialogWidth() / (currentCharacters[0].length());
		int column = 0;
		int line = 0;
		
		// Determine line from within the layout
		for(int i=0 ; i<currentCharacters.length ; i++) {
			// The label is searched for in each row string; the first row that contains it gives
			// the row, and its index there gives the column.
			column = currentCharacters[i].indexOf((String)button.getImage());
			if(column != -1) {
				line = i;
				break;
			}
		}
		
		switch(line) {
			case 0: {
				// Row 0 sits four key heights above the inner bottom, row 1 three and row 2 two; x
				// starts from 0.
				button.setBounds(new Rectangle(column * minCharWidth, innerBounds.getBottom() - buttonCharHeight * 4, minCharWidth, buttonCharHeight));
				break;
			}
			case 1: {
				// Rows 1 and 2 shift right by half a key, except in the numbers layout; e.g. 'a'
				// is row 1, column 0, so x = 12 when keys are 24 wide.
				button.setBounds(new Rectangle((currentCharacters == numbersCharacters ? 0 : minCharWidth / 2) + column * minCharWidth, 
																innerBounds.getBottom() - buttonCharHeight * 3, minCharWidth, buttonCharHeight));
				break;
			}
			case 2: {
				button.setBounds(new Rectangle((currentCharacters == numbersCharacters ? 0 : minCharWidth / 2) + column * minCharWidth, 
																				innerBounds.getBottom() - buttonCharHeight * 2, minCharWidth, buttonCharHeight));
				break;
			}
			default: {
				break;
			}
		}
	}
	
	private void calculateButtonLeftPosition(IButton button, Rectangle innerBounds, int buttonCharHeight) {
		// The left arrow goes right after the last key of row 2; e.g. numbers layout at width 240
		// has 60-wide keys and "90" has length 2, so x = 120.
		int minLeftWidth = virtualKeyboardRenderer.getDialogWidth() / (currentCharacters[0].length());
		int index = currentCharacters[2].length();
		int x = (index) * minLeftWidth;
		
		button.setBounds(new Rectangle(
				     (currentCharacters == numbersCharacters ? 0 : minLeftWidth / 2) + x,
				     innerBounds.getBottom() - buttonCharHeight * 2, minLeftWidth, buttonCharHeight));
	}

	private void calculateButtonRightPosition(IButton button, Rectangle innerBounds, int buttonCharHeight) {
		int minRightWidth = virtualKeyboardRenderer.getDialogWidth() / (currentCharacters[0].length());
		int index = currentCharacters[2].length();
		// The right arrow goes one key further than the left arrow; e.g. in the default layout at
		// width 240, "zxcvbnm" has length 7, giving 12 + 8 * 24 = 204.
		int x = (index + 1) * minRightWidth;
		
		button.setBounds(new Rectangle(
				     (currentCharacters == numbersCharacters ? 0 : minRightWidth / 2) + x,
				     innerBounds.getBottom() - buttonCharHeight * 2, minRightWidth, buttonCharHeight));
	}
	
	private void calculateButtonShiftPosition(IButton button, Rectangle innerBounds, int buttonCharHeight) {
		// Bottom-row keys always use the default first-row length (10) as the grid, whatever
		// layout is shown, and each key is two grid units wide; shift takes units 0 to 1.
		int minCharWidth = virtualKeyboardRenderer.getDialogWidth() / (defaultCharacters[0].length());
		
		button.setBounds(new Rectangle(0, innerBounds.getBottom() - buttonCharHeight, minCharWidth * 2, buttonCharHeight));
	}
	
	private void calculateButtonSwitchPosition(IButton button, Rectangle innerBounds, int buttonCharHeight) {
		int minCharWidth = virtualKeyboardRenderer.getDialogWidth() / (defaultCharacters[0].length());
		
		// Switch takes grid units 2 to 3; e.g. at width 240 it starts at x = 48.
		button.setBounds(new Rectangle(minCharWidth * 2, innerBounds.getBottom() - buttonCharHeight, minCharWidth * 2, buttonCharHeight));
	}
	
	private void calculateButtonSpacePosition(IButton button, Rectangle innerBounds, int buttonCharHeight) {
		int minCharWidth = virtualKeyboardRenderer.getDialogWidth() / (defaultCharacters[0].length());
		
		// Space takes grid units 4 to 5.
		button.setBounds(new Rectangle(minCharWidth * 4, innerBounds.getBottom() - buttonCharHeight, minCharWidth * 2, buttonCharHeight));
	}

	private void calculateButtonDeletePosition(IButton button, Rectangle innerBounds, int buttonCharHeight) {
		int minCharWidth = virtualKeyboardRenderer.getDialogWidth() / (defaultCharacters[0].length());
		
		// Delete takes grid units 6 to 7.
		button.setBounds(new Rectangle(minCharWidth * 6, innerBounds.getBottom() - buttonCharHeight, minCharWidth * 2, buttonCharHeight));
	}

	private void calculateButtonOkPosition(IButton button, Rectangle innerBounds, int buttonCharHeight) {
		int minCharWidth = virtualKeyboardRenderer.getDialogWidth() / (defaultCharacters[0].length());
		
		// OK takes grid units 8 to 9, the right end of the bottom row.
		button.setBounds(new Rectangle(minCharWidth * 8, innerBounds.getBottom() - buttonCharHeight, minCharWidth * 2, buttonCharHeight));
	}
	
	public boolean isUpperCase() {
		return upperCase;
	}

	public void setUpperCase(boolean upperCase) {
		// Changes only the flag; the shift key's label is not updated.
		this.upperCase = upperCase;
	}
	
	public String getString(){
		return textField.getString();
	}
	
	public void setString(String s){
		textField.setString(s);
	}
	
}
