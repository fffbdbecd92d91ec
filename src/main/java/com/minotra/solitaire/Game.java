package com.minotra.solitaire;

import com.minotra.solitaire.rms.RMSHandler;
import com.minotra.solitaire.util.IntArray;
import com.minotra.solitaire.util.RandomNum;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class Game implements RMSHandler {

	public final static int CARDS_TOTAL = 52;
	public final static int CARDS_COLOR_COUNT = 4;
	public final static int CARDS_IN_COLOR = 13;
	public final static int CARDS_IN_STACK = 24;
	
	public final static int COLS_ON_BOARD = 7;
	public final static int MAX_CARDS_IN_COL = 19;
	
	public final static int SHUFFLE_COUNT = 200;
	
	public final static short MOVE_CURSOR_LEFT = 0;
	public final static short MOVE_CURSOR_RIGHT = 1;
	public final static short MOVE_CURSOR_UP = 2;
	public final static short MOVE_CURSOR_DOWN = 3;
	
	public final static int TOTAL_LEVELS = 3;
	
	// private variables:
	private static int[] cards = new int[] {
		1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21, 22, 23, 24, 25, 26, 27, 28,
		29, 30, 31, 32, 33, 34, 35, 36, 37, 38, 39, 40, 41, 42, 43, 44, 45, 46, 47, 48, 49, 50, 51, 52
	}; // on the table a value > 0 is a face-up card, a value < 0 is a face-down card
	
	// public variables:
	public int[] cardsInStack=new int[CARDS_IN_STACK];
	public int[] cardsInSafe=new int[CARDS_COLOR_COUNT]; // top card of each safe
	public int[][] cardsOnBoard;
	public int[] cardsOnHand;
	
	public int cursorInBox; // 0 = deck, 1 = waste, 2-5 = safes, 6-12 = board columns
	public int cursorOnCardInBox;
	
	// private variables:
	private int level;
	private int undoBox; //box z ktoreho som karty zobral
	private int[] undoCards; //zachranene karty, ktore boli v ruke
	private int level1CardInBox;
	private int level1CardInBoxUndo;
	private int time;
	private long lastTickTime;
	
	private int cardsTakenFromBox;
	
	
	// methods constructors:
	public Game () {
		cardsOnBoard=new int[COLS_ON_BOARD][MAX_CARDS_IN_COL];
		cardsOnHand = new int[MAX_CARDS_IN_COL];
		undoCards = new int[MAX_CARDS_IN_COL];
	}
	
	// methods private:
	private void shuffleCards () {
		for	(int i=0;i<SHUFFLE_COUNT;i++)
			IntArray.swapIntArrayVals(cards, RandomNum.getRandomUInt(CARDS_TOTAL), RandomNum.getRandomUInt(CARDS_TOTAL));
	}
	
	private void dealCards () {
		int acCardIdx=0;
		int acCol=0;
		int acRow=0;
		
		for (int i=0;i<COLS_ON_BOARD;i++)
			IntArray.resetArray(cardsOnBoard[i]);
		IntArray.resetArray(cardsInStack);
		IntArray.resetArray(cardsInSafe);
		IntArray.resetArray(cardsOnHand);
		
		//priprava stolu
		for (acCol=0;acCol<COLS_ON_BOARD;acCol++)
			for (acRow=0;acRow<=acCol;acRow++) {
				// Only the last card dealt to a column (row == column) is face up; the rest are
				// negated. Column k gets k+1 cards, so 28 cards go to the board and the remaining
				// 24 fill the stack.
				cardsOnBoard[acCol][acRow]=((acCol==acRow)?1:-1)*cards[acCardIdx++];
		    };
		    
		//priprava baliku
		for	(acRow=0;acRow<CARDS_IN_STACK;acRow++)
			cardsInStack[acRow]=-1*cards[acCardIdx++];
	}
	
    private int getCorrectSafePositionForCardOnHand(){
    	int cPos=2;
    	
    	if (IntArray.getNonEmptyValuesCount(cardsOnHand)==1) {
	    	int card=cardsOnHand[0]-1;
	    	// card is 0-based here, so card % 13 == 0 selects the first rank of a suit. The cursor
	    	// then goes to the first empty safe, or to box 2 if every safe is full.
	    	if (card%CARDS_IN_COLOR==0) { // ace -> first empty safe, otherwise the first safe
	    		for (int i=0;i<CARDS_COLOR_COUNT;i++)
	    			if (cardsInSafe[i]==IntArray.EMPTY_VALUE) {
	    				return i+2;
	    			}; 
	    		return cPos;
	    	};
	    	
	    	for (int i=0;i<CARDS_COLOR_COUNT;i++)
	    		if (card/CARDS_IN_COLOR==(cardsInSafe[i]-1)/CARDS_IN_COLOR) {
	    			return i+2;
	    		};
    	};
    	return cPos;
    }
    
	private void moveCursorOnFirstOrLastCardInCol (boolean firstCard) {
		if (!firstCard) {
			// This counts only the face-up cards, starting from -1, so the result is the index of
			// the last face-up card counted from the first face-up one. An empty or all face-down
			// column gives 0.
			int cardsInCol=-1;
			for (int i=0;i<MAX_CARDS_IN_COL;i++)
				if (cardsOnBoard[cursorInBox-6][i]>0) cardsInCol++;
			
			if (cardsInCol<0)
				cardsInCol=0;        	
        	cursorOnCardInBox=cardsInCol;
        }
        else {
        	cursorOnCardInBox=0;
        };
	}
	
	public void moveCursor(short direction) {
		switch(direction) {
			case MOVE_CURSOR_LEFT:
				if (cursorInBox<6) {
					cursorInBox--;
					if (cursorInBox<0)
						cursorInBox=5;
				}
				else {
					cursorInBox--;
					if (cursorInBox<6)
						cursorInBox=12;
					moveCursorOnFirstOrLastCardInCol(((cardsOnHand[0]!=IntArray.EMPTY_VALUE)?false:true));
				};
				break;
			case MOVE_CURSOR_RIGHT:
				// sa = safe
				if (cursorInBox<6) { //sa+st
					cursorInBox++;
					if (cursorInBox>5)
						cursorInBox=0;
				}
				else { //cards
					cursorInBox++;
					if (cursorInBox>12)
						cursorInBox=6;
					moveCursorOnFirstOrLastCardInCol(((cardsOnHand[0]!=IntArray.EMPTY_VALUE)?false:true));
				};
				break;
			case MOVE_CURSOR_UP:
				if (cursorInBox<6) { //st+sa
		        	cursorInBox=6;
		        	moveCursorOnFirstOrLastCardInCol(((cardsOnHand[0]!=IntArray.EMPTY_VALUE)?false:true));
	        	}
				else { //v kolonke
		        	if (cardsOnHand[0]!=IntArray.EMPTY_VALUE) //filter na pozicionovanie v safe, ak mam vybranu kartu na ruke
		        		cursorInBox=getCorrectSafePositionForCardOnHand();
		        	else
		        		{cursorOnCardInBox--; if (cursorOnCardInBox<0) cursorInBox=0;};		        		
	    		};
				break;
			case MOVE_CURSOR_DOWN:
				if (cursorInBox<6) { //safe vyber kolonu
		        	cursorInBox=6;
		        	moveCursorOnFirstOrLastCardInCol(((cardsOnHand[0]!=IntArray.EMPTY_VALUE)?false:true));
	        	}
	        	else { //dole v kartach
        			int cardsInCol=-1;   
        			for (int i=0;i<MAX_CARDS_IN_COL;i++)
	        			if (cardsOnBoard[cursorInBox-6][i]>0) cardsInCol++;
        			if (cardsInCol<0)
        				cardsInCol=0;        	
            	
	        		cursorOnCardInBox++;
    	        	if (cursorOnCardInBox>cardsInCol) {
    	        		if (cardsOnHand[0]!=IntArray.EMPTY_VALUE) //vybral som nejaku kartu, tak ma necha spustit do safe
    	        			cursorInBox=getCorrectSafePositionForCardOnHand();
	        			else 
    	        			cursorInBox=0; // back to the deck
        	        	};
	        		
	        	};
				break;
		    
		};
	}
   
    public void moveCursor (int newBox, int newCard) {
    	cursorInBox=newBox;
    	cursorOnCardInBox=newCard;
    }

    //info get
    //vrati true, ak balik obsahuje nejaku rubom nadol kartu
    public boolean existBoxFaceDownCard() {
    	for (int i=0;i<CARDS_IN_STACK;i++) {
    		if ((cardsInStack[i]!=IntArray.EMPTY_VALUE) && (cardsInStack[i]<0))
    			return true;
    	};
    	return false;
    }
    
    public boolean existBoxFaceUpCard() {
    	for (int i=0;i<CARDS_IN_STACK;i++) {
    		if ((cardsInStack[i]!=IntArray.EMPTY_VALUE) && (cardsInStack[i]>0))
    			return true;
    	};
    	return false;
    }

    private int showNextCardInBox(boolean refreshDeck) {
    	int result=-1;
    	
	    // The stack is turned over from its end: the highest-indexed face-down card is flipped.
	    // The result is that index, or -1 when nothing was flipped.
	    if (existBoxFaceDownCard()) { //ked existuju kartu rubom nadol otocim poslednu prve potom predposlední atd...
    		for (int i=CARDS_IN_STACK-1;i>=0;i--) {
	    		if ((cardsInStack[i]!=IntArray.EMPTY_VALUE) && (cardsInStack[i]<0)) { //hladam poslednu rubom nadole
	    			cardsInStack[i]*=-1;	    			
	    			result=i;
	    			break;
	    		}      		
	    	}; 
	    	
    	}
    	else if (refreshDeck) { // turn all cards face down again
    		for (int i=0;i<CARDS_IN_STACK;i++)
    			if (cardsInStack[i]!=IntArray.EMPTY_VALUE)
    				cardsInStack[i]=Math.abs(cardsInStack[i])*-1;
    	};
    	return result;
    }
    
    private void showNextCardsInBox() {
    	if (level==1) {
    		level1CardInBoxUndo=level1CardInBox;
    		// Level 1 turns three cards per draw. The index of the first card turned is kept, and
    		// the previous value is saved for undo. If nothing was turned, the other two flips are
    		// skipped so a refresh cannot happen twice.
    		level1CardInBox=showNextCardInBox(true);
    		if (level1CardInBox!=-1) {
    			showNextCardInBox(false);
    			showNextCardInBox(false);
    		};
    	}
    	else showNextCardInBox(((level==0)?true:false));    		
    }
    
    private boolean undoShowNextCardInBox() {
    	if (existBoxFaceUpCard()) {
	    	for (int i=0;i<CARDS_IN_STACK;i++) { 
	    		// The face-up card with the lowest index is the one turned most recently by
	    		// showNextCardInBox, so flipping it back undoes the last draw.
	    		if ((cardsInStack[i]!=IntArray.EMPTY_VALUE) && (cardsInStack[i]>0)) { //hladam posledu rubom kverhu
	    			cardsInStack[i]*=-1;
	    			break;
	    		};
	    	};	    	
	    	return true;
    	}
    	else {
    		// With no face-up cards left, the last action was a refresh. Every card is made face
    		// up again and false is returned, so the level 1 undo stops after this single step.
    		for (int i=0;i<CARDS_IN_STACK;i++)
    			if (cardsInStack[i]!=IntArray.EMPTY_VALUE)
    				cardsInStack[i]=Math.abs(cardsInStack[i]);
    				
    	};
    	return false;
    };
    
    private void undoShowNextCardsInBox() {
    	 if (level==1) {
    			int firstTurned=level1CardInBox;
    			level1CardInBox=level1CardInBoxUndo;
    			if (undoShowNextCardInBox()) {
    				// the draw turned at most three cards, none of them above the first it turned
    				for (int i=0;i<=firstTurned;i++)
    					if ((cardsInStack[i]!=IntArray.EMPTY_VALUE) && (cardsInStack[i]>0))
    						cardsInStack[i]*=-1;
    			};
    	 }
    	 	else undoShowNextCardInBox();
    };
    
    private void takeCardOnHandFromStack() {
        for (int i=0;i<CARDS_IN_STACK;i++) {
        	// The waste top is the face-up card with the lowest index, which is the one turned
        	// most recently.
        	if ((cardsInStack[i]!=IntArray.EMPTY_VALUE) && (cardsInStack[i]>0)) {
        		cardsOnHand[0]=cardsInStack[i]; //vzal som kartu
        		cardsInStack[i]=IntArray.EMPTY_VALUE; //odobral som ju
        		break;
    		};
    	};
    }
    
    private void takeCardsOnHandFromBoard (int col, int cursorInCol) {
    	int lastCard=IntArray.getLastNonEmptyValue(cardsOnBoard[col]); //kontrola prazdneho stlpca
    	int faceDown;
    	int onHand=0;
    	if (lastCard==IntArray.EMPTY_VALUE)
    		return;
    	else if (lastCard>0) { //na ruku priradim iba tie karty ktore vybral
    		faceDown=0;
    		for (int i=0;i<MAX_CARDS_IN_COL;i++)
    			if ((cardsOnBoard[col][i]!=IntArray.EMPTY_VALUE) && (cardsOnBoard[col][i]<0)) faceDown++;
    		for (int i=faceDown+cursorInCol;i<MAX_CARDS_IN_COL;i++)
    			if ((cardsOnBoard[col][i]!=IntArray.EMPTY_VALUE) && (cardsOnBoard[col][i]>0)) {
    					cardsOnHand[onHand++]=cardsOnBoard[col][i];
    					cardsOnBoard[col][i]=IntArray.EMPTY_VALUE;
    		    };
    	}
    	else {
    		//otoc poslednu kartu v kolonke
    		cardsOnBoard[col][IntArray.getLastNonEmptyValueIdx(cardsOnBoard[col])]*=-1;
    		//zrus undo
    		undoBox=IntArray.EMPTY_VALUE;
    	};
    }
    
    private void takeCardOnHandFromSafe (int card) {
    	if (cardsInSafe[card]!=IntArray.EMPTY_VALUE) { //ak nie je prazdna safe
    		cardsOnHand[0]=cardsInSafe[card];
    		// A safe holds only its top card, so removing it leaves the next lower value of the
    		// same suit. Removing the first rank leaves the safe empty.
    		cardsInSafe[card]=(((cardsInSafe[card]-1)%CARDS_IN_COLOR==0)?IntArray.EMPTY_VALUE:cardsInSafe[card]-1); // taking an ace leaves the safe empty
    	};
    }
    
    private void takeCardsOnHand () {
    	//urcit odkial beriem kartu
    	if (cursorInBox==0) { //z balika
    		showNextCardsInBox();
    		// Box 0 records a deck-draw undo, which needs no saved cards.
    		createUndo(0);
    	}
    	else if	(cursorInBox==1) {
    		takeCardOnHandFromStack();
    	}
    	else if	((cursorInBox>=2) && (cursorInBox<=5)) {
    		takeCardOnHandFromSafe(cursorInBox-2);
    	}
    	else {
    		takeCardsOnHandFromBoard(cursorInBox-6, cursorOnCardInBox);
    	};
    	if (cursorInBox==0)
    		SolitaireController.soundController.soundManager.Play(SoundController.SOUND_FLIP, 1);
    	else
    		SolitaireController.soundController.soundManager.Play(SoundController.SOUND_CLICK, 1);
    	// Only the box the cards actually came from is remembered. An empty hand, such as after
    	// turning a card over, leaves the old value.
    	if (IntArray.getNonEmptyValuesCount(cardsOnHand)>0)
    		cardsTakenFromBox=cursorInBox;
    }
    
	
    private boolean canBeStickedCardsOnBoard (int[] col,int[] cards) {
    	boolean can=true;
    	int lastCardInCol=IntArray.getLastNonEmptyValue(col);
    	int card=cards[0];
    	if (lastCardInCol==IntArray.EMPTY_VALUE) {
    		// Card values are 1-based, so value % 13 == 0 holds only for 13, 26, 39 and 52, the
    		// last rank of each suit.
    		if (card%CARDS_IN_COLOR!=0) // only a king may go on an empty column
    			can=false;
    	}        		
    	else {
    		lastCardInCol--; //zmensim aby boli od nuly
    		card--;
    		// Both values are 0-based here: rank is value % 13 and suit group is value / 13. The
    		// hand card must be one rank lower and come from a group of the other parity, e.g.
    		// 0-based 11 (group 0) accepts 23 (group 1, rank 10).
    		if (!(((lastCardInCol%CARDS_IN_COLOR==card%CARDS_IN_COLOR+1) && ((lastCardInCol/CARDS_IN_COLOR)%2!=(card/CARDS_IN_COLOR)%2)))) {
    			can=false;
    		}
    		
    	}    		
    	return can;
    }
    
    private boolean canBeStickedCardsInSafe (int cardInSafe, int cardOnHand) {
    	boolean can=true;
    	if (cardInSafe==IntArray.EMPTY_VALUE) { // an empty safe accepts only an ace
    		// With 1-based values, value % 13 == 1 holds only for 1, 14, 27 and 40, the first rank
    		// of each suit.
    		if (cardOnHand%CARDS_IN_COLOR!=1)
    			can=false;
    	}
    	else {
    		cardInSafe-=1;
    		cardOnHand-=1;
    		// After the shift to 0-based values the hand card must be exactly one above the safe
    		// card and in the same suit group of 13, so 0-based 12 cannot be followed by 13.
    		if (!((cardInSafe==cardOnHand-1) && (cardInSafe/CARDS_IN_COLOR==cardOnHand/CARDS_IN_COLOR))) { // same suit, next rank
    			can=false;
    		}
    	}
    	return can;
    }
    
    
    private boolean canCardsBeReleasedFromHand (int box){
        // Dropping the cards back where they were picked up is no move: they return without an undo.
        if (box==cardsTakenFromBox)
        	return false;
        if ((box>=2) && (box<=5)) { //safechck = the same suit and next... allowed only with one card in hand
        	if (IntArray.getNonEmptyValuesCount(cardsOnHand)==1) {
        		return canBeStickedCardsInSafe(cardsInSafe[box-2], cardsOnHand[0]);
        	}
        }
    	if ((box>=6) && (box<=13))
    		return canBeStickedCardsOnBoard(cardsOnBoard[box-6],cardsOnHand);
        return false;
    }
    
    private void releaseCardFromHandToStack () {
    	//uloz do waste
    	for	(int i=1;i<CARDS_IN_STACK;i++) {
    		// The card goes into the empty slot just before the first face-up card, so it becomes
    		// the lowest-indexed face-up card again, which is the waste top.
    		if ((cardsInStack[i]!=IntArray.EMPTY_VALUE) && (cardsInStack[i]>0) && (cardsInStack[i-1]==IntArray.EMPTY_VALUE)) {
    			cardsInStack[i-1]=cardsOnHand[0];
    			IntArray.resetArray(cardsOnHand);
        		break;
    		};
    	};
    	// If the loop placed nothing and the last slot is empty, the hand card goes there.
    	if (cardsInStack[CARDS_IN_STACK-1]==IntArray.EMPTY_VALUE) { //tak uloz na poslednu poziciu
    		cardsInStack[CARDS_IN_STACK-1]=cardsOnHand[0];
    	};        		
    }
    
    private void releaseCardsFromHandToBoard (int col) {
    	for	(int i=0;i<MAX_CARDS_IN_COL;i++) {
                if ((cardsOnHand[i]!=IntArray.EMPTY_VALUE) && (cardsOnHand[i]>0)) //po jednej ukladaj dole
                	IntArray.addValue(cardsOnBoard[col],cardsOnHand[i]);
        };     
    }
    
    private void releaseCardFromHandToSafe (int col) {
    	cardsInSafe[col]=cardsOnHand[0];	 	
    }

    private void releaseCardsFromHand() {
        // When a drop is refused, the cards go back to their source box and no undo is recorded.
        if (!(canCardsBeReleasedFromHand(cursorInBox))) { // cards can't go here - return them where they were taken from
        	if (cardsTakenFromBox==1) //znova na balik
        		releaseCardFromHandToStack();
        	else if ((cardsTakenFromBox>=2) && (cardsTakenFromBox<=5))//uloz kartu hore
        		releaseCardFromHandToSafe(cardsTakenFromBox-2);
            else 
            	releaseCardsFromHandToBoard(cardsTakenFromBox-6);
        }
        else {
        	// The undo records the source box and a copy of the hand before the cards are placed.
        	createUndo(cardsTakenFromBox);
        	if (cursorInBox==1)
        		releaseCardFromHandToStack();
        	else if ((cursorInBox>=2) && (cursorInBox<=5))//uloz kartu hore
        		releaseCardFromHandToSafe(cursorInBox-2);
        	else { //na boarde
        		releaseCardsFromHandToBoard(cursorInBox-6);
        		moveCursorOnFirstOrLastCardInCol(true); // cursor on the first card in the column
        	};
        	SolitaireController.soundController.soundManager.Play(SoundController.SOUND_CLICK, 1);
        }  
 
        // The hand is always cleared here, whichever branch placed the cards.
        IntArray.resetArray(cardsOnHand);  // hand is empty afterwards
       
    }

    // main methods:
    public void grabCard () {
   		if (IntArray.getNonEmptyValuesCount(cardsOnHand)==0) takeCardsOnHand();
   		else releaseCardsFromHand();
    }
    
    private void returnCardToBox (int card) {	        	
    	int emptyCard=IntArray.EMPTY_VALUE;
    	// empty slot in front of the face-down cards, or any empty slot if there are none
    	for (int i=CARDS_IN_STACK-1;i>=0;i--) {
    		if (cardsInStack[i]==IntArray.EMPTY_VALUE)
    	 		{ emptyCard=i; }
    		else if ((cardsInStack[i]<0) && (emptyCard!=IntArray.EMPTY_VALUE)) {
    			cardsInStack[emptyCard]=card;
    			return;
    		};	        		
    	};
    	if (emptyCard!=IntArray.EMPTY_VALUE) //ak som nenasiel kartu rubom nadol
    		cardsInStack[emptyCard]=card;
    }
    
    private void returnCardsOnBoard (int col, int[] cards) {
    	int board=0;
    	//jedna za druhou do prazdnych miest
    	for (int i=0;i<MAX_CARDS_IN_COL;i++)
    		if (cardsOnBoard[col][i]==IntArray.EMPTY_VALUE) cardsOnBoard[col][i]=cards[board++];
    }
    
    private void createUndo(int box) {
    	undoBox=box;
    	// undoBox is always set, but the hand is copied only for boxes above 0. A deck draw
    	// restores nothing but the deck.
    	if (box<1) return;
    	undoBox=box;
    	for (int i=0;i<MAX_CARDS_IN_COL;i++)
    		undoCards[i]=cardsOnHand[i];
    	
    }
    
    private void removeCardsFromActualPos (int[] cards) {
    	boolean stop=false;
    	// remove the cards from the board columns
    	for (int i=0;i<MAX_CARDS_IN_COL && cards[i]!=IntArray.EMPTY_VALUE;i++) {
    		stop=false;
    		for (int k=0;k<COLS_ON_BOARD && !stop;k++)
    			if (IntArray.removeValue(cardsOnBoard[k],cards[i])>0) stop=true;    		
    	};
    	// Only the first card can have come from a safe, because safes take single cards.
    	if (cards[0]!=IntArray.EMPTY_VALUE)	    	//zrus z pozicie na safe
    		for (int i=0;i<CARDS_COLOR_COUNT;i++)
    			if (cardsInSafe[i]==cards[0]) {
    				cardsInSafe[i]=(((cardsInSafe[i]-1)%CARDS_IN_COLOR==0)?IntArray.EMPTY_VALUE:cardsInSafe[i]-1); // taking an ace leaves the safe empty
    				break;
    		};
    }
    
    public boolean existsUndo() {
    	return (undoBox!=IntArray.EMPTY_VALUE);
    };
    
    public void executeUndo() {    	
    	
    	if (undoBox==IntArray.EMPTY_VALUE) return;
    	if (undoBox==0) //sliding stack
    		undoShowNextCardsInBox();
    	else
    	if (undoBox==1) { //vraciam ruku
    		removeCardsFromActualPos(undoCards);
    		returnCardToBox(undoCards[0]);
    	} else 
		if ((undoBox>=2) && (undoBox<=5)) {		     //vratim na safe spat tu hodnotu
    		removeCardsFromActualPos(undoCards);
   			cardsInSafe[undoBox-2]=undoCards[0];
    	}
    	else {
    		removeCardsFromActualPos(undoCards);
    		returnCardsOnBoard(undoBox-6, undoCards);
    	};
		// Only one step of undo is kept; it is cleared after use.
		undoBox=IntArray.EMPTY_VALUE;
		IntArray.resetArray(undoCards);
    	
    }
    
    public void addCardFromHandToSafeIfPossible(){
    	for (int i=0; i<CARDS_COLOR_COUNT; i++) {
    		if (canBeStickedCardsInSafe(cardsInSafe[i],cardsOnHand[0])) {
    			int col=cursorInBox;
    			// This aims the cursor at the matching safe for one normal release, then restores
    			// it. Inside a column the cursor is put back on its last face-up card.
    			cursorInBox=2+i; releaseCardsFromHand(); cursorInBox=col; if (cursorInBox>=6 && cursorInBox<=13) moveCursorOnFirstOrLastCardInCol(false);
    			break;
    		} ; 
    	}  
    }
    
    public int getCardsOnHandCount(){
		return IntArray.getNonEmptyValuesCount(cardsOnHand);
	}

    public int getLevel1CardInBox(){
		return this.level1CardInBox;
	}

    public boolean isGameCompleted() {
    	for (int i = 0; i < CARDS_COLOR_COUNT; i++)
    		if (cardsInSafe[i]%CARDS_IN_COLOR != 0)
    			return false;
    	return true;
    }

    public void setWinner(){
    	cardsInSafe[0]=13;
    	cardsInSafe[1]=26;
    	cardsInSafe[2]=39;
    	cardsInSafe[3]=52;
    	IntArray.resetArray(cardsOnHand);
    	IntArray.resetArray(cardsInStack);
    	for (int i = 0; i < COLS_ON_BOARD; i++)
    		IntArray.resetArray(cardsOnBoard[i]);
    }
    
    // methods getters:
    
    public int getLevel () {
    	return this.level;
    }

    public int getScore () {
		int result=0;
    	// 10 points per rank of each card in the safes
       	for (int i=0;i<CARDS_COLOR_COUNT;i++)
       		if (cardsInSafe[i]!=IntArray.EMPTY_VALUE) {
       			// A safe top of value v scores (v % 13, or 13 when that is 0) × 10. For example,
       			// top 16 scores 3 × 10 = 30.
       			result+=((cardsInSafe[i]%CARDS_IN_COLOR==0)?CARDS_IN_COLOR:cardsInSafe[i]%CARDS_IN_COLOR)*10;
       		};
       	// 5 points per card turned over on the board
       	int cardsBack=0;
       	for (int i=0;i<COLS_ON_BOARD;i++)
       		for (int k=0;k<MAX_CARDS_IN_COL;k++)
       			if ((cardsOnBoard[i][k]!=IntArray.EMPTY_VALUE) && (cardsOnBoard[i][k]<0)) cardsBack++;
       	// 21 cards are dealt face down
       	cardsBack=21-cardsBack;
       	result+=cardsBack*5;
       	   	
    	
    	result-=(getTimeInSec()/10)*2;
    	if (result<0) result=0;
    	return result;
    }
    
    public int getTimeInSec () {
    	return time/1000;
    }
        
    
    public void runTime () {
    	//pripocita cas od posledneho tiku
			long acTimeInMillis=System.currentTimeMillis();
			// Gaps of 1000 ms or more are not added, so a pause between ticks does not count
			// toward the time. lastTickTime is updated in either case.
			if (acTimeInMillis-lastTickTime<1000) {
				time+=acTimeInMillis-lastTickTime;
			};
			lastTickTime=acTimeInMillis;
    }
    
    public void restartGame (int level) {
    	//nastav pocatocne priradenia
    	this.level=level;
    	//nastav pocatocne polohy kariet
		shuffleCards();
     	dealCards();
 
    	cursorInBox=0;
    	cursorOnCardInBox=0;
    	undoBox=IntArray.EMPTY_VALUE;
    	cardsTakenFromBox=IntArray.EMPTY_VALUE;
    	
    	level1CardInBox=0;

    	//nastav cas
    	time=0;
    }
    
    // methods rms:
    @Override
    public void save(DataOutputStream stream, String storeName) throws IOException {
    	// The field order here must match load() and setDefault() exactly, since the values are
    	// read back by position only.
    	stream.writeInt(level);
    	stream.writeInt(time);
    	
    	for (int i=0;i<CARDS_IN_STACK;i++)
    		stream.writeInt(cardsInStack[i]);
    	
    	for (int i=0;i<CARDS_COLOR_COUNT;i++)
    		stream.writeInt(cardsInSafe[i]);
    	
    	for (int i=0;i<COLS_ON_BOARD;i++)
    		for (int k=0;k<MAX_CARDS_IN_COL;k++)
    				stream.writeInt(cardsOnBoard[i][k]);
    	
    	for (int i=0;i<MAX_CARDS_IN_COL;i++)
    		stream.writeInt(cardsOnHand[i]);
    	
    	stream.writeInt(cursorInBox);
    	stream.writeInt(cursorOnCardInBox);
    	
    	stream.writeInt(cardsTakenFromBox);
    	
    	stream.writeInt(undoBox);
    	
    	for (int i=0;i<MAX_CARDS_IN_COL;i++)
    		stream.writeInt(undoCards[i]);
    	
    	stream.writeInt(level1CardInBox);
    	stream.writeInt(level1CardInBoxUndo);
    }
      
    @Override
    public void load(DataInputStream stream,String storeName) throws IOException {
    	level=stream.readInt();
    	time=stream.readInt();
    	
    	for (int i=0;i<CARDS_IN_STACK;i++)
    		cardsInStack[i]=stream.readInt();
    	
    	for (int i=0;i<CARDS_COLOR_COUNT;i++)
    		cardsInSafe[i]=stream.readInt();
    	
    	for (int i=0;i<COLS_ON_BOARD;i++)
    		for (int k=0;k<MAX_CARDS_IN_COL;k++)
    			cardsOnBoard[i][k]=stream.readInt();
    	
    	for (int i=0;i<MAX_CARDS_IN_COL;i++)
    		cardsOnHand[i]=stream.readInt();
    	
    	cursorInBox=stream.readInt();
    	cursorOnCardInBox=stream.readInt();
    	
    	cardsTakenFromBox=stream.readInt();

    	undoBox=stream.readInt();
    	
    	for (int i=0;i<MAX_CARDS_IN_COL;i++)
    		undoCards[i]=stream.readInt();
    	
    	level1CardInBox=stream.readInt();
    	level1CardInBoxUndo=stream.readInt();
	}
    
    @Override
    public void setDefault(DataOutputStream stream,String storeName) throws IOException {
    	stream.writeInt(0);
    	stream.writeInt(0);
    	
    	for (int i=0;i<CARDS_IN_STACK;i++)
    		stream.writeInt(0);
    	
    	for (int i=0;i<CARDS_COLOR_COUNT;i++)
    		stream.writeInt(0);
    	
    	for (int i=0;i<COLS_ON_BOARD;i++)
    		for (int k=0;k<MAX_CARDS_IN_COL;k++)
    				stream.writeInt(0);

    	for (int i=0;i<MAX_CARDS_IN_COL;i++)
    		stream.writeInt(0);
    
    	stream.writeInt(0);
    	stream.writeInt(0);
    	stream.writeInt(0);
    	stream.writeInt(undoBox);
    	
    	for (int i=0;i<MAX_CARDS_IN_COL;i++)
    		stream.writeInt(0);
    	
    	stream.writeInt(0);
    	stream.writeInt(0);
    }
}
