/*
 * Seeds and clears note data for testing. The buttons wired in onCreate add generated folders of
 * lorem text, a sample blog folder with empty folders, or a set of book chapter folders, and each
 * add button then closes the activity. The bulk helpers push filler text through
 * addRandomEmphasis, which scatters single and double asterisk markers so notes carry italic and
 * bold Markdown. Another button wipes the tag, note and folder stores, and one sets a static flag
 * that hides debug mode for the rest of the process.
 */
package com.zalvofen.naturalnote;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;

import com.zalvofen.naturalnote.DataLayer.Folder;
import com.zalvofen.naturalnote.DataLayer.Note;
import com.zalvofen.naturalnote.DataLayer.ObjectBox;
import com.zalvofen.writer.R;

import java.util.Date;
import java.util.Random;

public class ActivityDebug extends AppCompatActivity {

	/**
	 * One shared lorem generator, used for both the bulk note text and the filler under each blog
	 * heading.
	 */
	com.thedeanda.lorem.Lorem textGenerator = com.thedeanda.lorem.LoremIpsum.getInstance();
	Button addLargeFilesButton;
	Button deleteAllRecordsButton;
	Button addExamplesPhoneButton;
	Button addExamplesTabletButton;
	Button hideDebugModeButton;

	/**
	 * Static, so the value is shared by the whole process and kept only in memory; it returns to
	 * false when the process restarts.
	 */
	public static boolean debugModeHidden = false;

	/**
	 * Expects text of at least 300 characters, because the first two loops draw insert positions
	 * from 0 to 299 whatever the length. Those loops add 20 lone "*" and 20 lone "**" markers. The
	 * last two add repetitions / 2 italic pairs and then repetitions / 2 bold pairs, so 100 gives
	 * 50 of each and an odd count drops one.
	 */
	private String addRandomEmphasis(String text, int repetitions) {

		String newText = text;

		for (int i = 0; i < 20; i++) {
			newText = insertAt(newText, "*", new Random().nextInt(300));
		}

		for (int i = 0; i < 20; i++) {
			newText = insertAt(newText, "**", new Random().nextInt(300));
		}

		for (int i = 0; i < repetitions / 2; i++) {
			// The bound of length - 11 keeps startPoint + 10 inside the string after the opener is
			// inserted. Example: startPoint 5 puts " *" at 5 and "* " at 15, wrapping 8 of the old
			// characters.
			int startPoint = new Random().nextInt(newText.length() - 11);
			newText = insertAt(newText, " *", startPoint);
			newText = insertAt(newText, "* ", startPoint + 10);
		}

		for (int i = 0; i < repetitions / 2; i++) {
			int startPoint = new Random().nextInt(newText.length() - 11);
			newText = insertAt(newText, " **", startPoint);
			newText = insertAt(newText, "** ", startPoint + 10);
		}

		return newText;
	}

	/**
	 * Builds a new string on each call; position must lie between 0 and text.length(), or
	 * StringBuilder.insert throws.
	 */
	private String insertAt(String text, String insert, int position) {
		StringBuilder stringBuilder = new StringBuilder(text);
		stringBuilder.insert(position, insert);
		return stringBuilder.toString();
	}

	/**
	 * Each note is put into the note store and then added to the folder's list, and the folder is
	 * stored once after the loop. With numberOfNotes of 0 an empty folder is still stored.
	 */
	private void addFolderWithNotes(String folderName, int numberOfNotes, int textLength, int emphasisCount) {
		Folder folder = new Folder();
		folder.setName(folderName);

		for (int i = 0; i < numberOfNotes; i++) {

			String noteText = textGenerator.getWords(textLength);
			noteText = addRandomEmphasis(noteText, emphasisCount);

			Note note = new Note();
			note.setText(noteText);
			note.setDate(new Date());

			ObjectBox.getNoteBox().put(note);
			folder.getNotes().add(note);
		}

		ObjectBox.getFolderBox().put(folder);
	}

	/**
	 * Only Chapter 1 gets notes: a plain paragraph and two Markdown notes with headings, bold,
	 * italic and a quote.
	 */
	private void addBookChapters(int numberOfChapters) {

		Folder chapterOne = new Folder();
		chapterOne.setName("Chapter 1");

		Note noteOne = new Note();
		noteOne.setText(
				"Stepping onto the smooth stone floor, he breathed deeply, eyes sweeping around the room, darting to cover as much area as possible, as quickly as possible. Morning light from rounded windows reflecting off purple, blue and gold hues");
		chapterOne.getNotes().add(noteOne);

		Note noteTwo = new Note();
		noteTwo.setText(
				"# A Beam of Light\n\nIt wasn't just the sight of it that made **Samson pause his gaze** but it was a *subtle feeling of hope* that it seemed to provide, and although that didn't make sense, Samson felt a tangible relief");
		chapterOne.getNotes().add(noteTwo);

		Note noteThree = new Note();
		noteThree.setText(
				"# The Kings Room\n\nIf it had not been for the **terrifying** situation at hand, he would nave noticed the profound beauty of the room in which he stood.\n\nTowering walls of smooth bright stone and drapes of *luscious tapestries* hanging from midway on all four sides. His eyes came to rest upon the far side where instead of a throne, an ivory archway stood.\n\n> Why have you come here? **Said a low rumbling voice**\n\nSamson said nothing. He edged closer with beating fear in his chest and cold sweat on his face.");
		chapterOne.getNotes().add(noteThree);

		ObjectBox.getFolderBox().put(chapterOne);

		// Starts at 2 and stops before numberOfChapters, so 12 gives empty folders "Chapter 2"
		// through "Chapter 11", eleven folders in all. A value of 2 or less adds only Chapter 1.
		for (int i = 2; i < numberOfChapters; i++) {
			Folder chapter = new Folder();
			chapter.setName(String.format("Chapter %s", i));
			ObjectBox.getFolderBox().put(chapter);
		}
	}

	private void addManyWordsFolder() {
		// 10 notes of 1000 words, each with 50 italic and 50 bold pairs on top of the fixed
		// markers.
		addFolderWithNotes("Many Words", 10, 1000, 100);
	}

	private void addManyNotesFolder() {
		// 250 notes of 500 words, each with 10 italic and 10 bold pairs.
		addFolderWithNotes("Many Notes", 250, 500, 20);
	}

	/**
	 * The first three notes have fixed Markdown and the other ten are a heading over 200 lorem
	 * words. After the blog folder is stored, three empty folders are added.
	 */
	private void addBlogFolder() {

		Folder foodBlogFolder = new Folder();
		foodBlogFolder.setName("Blog - Kim's Kitchen");

		Note noteOne = new Note();
		noteOne.setText(
				"# Classic Ploughman's\n\nLet's all admit it. The Ploughman's is a superior sandwich. It's got it all. Cheese, lettuce and a dash of mayo. What's not to love. Now to get stuck in with making our own sandwiches");

		Note noteTwo = new Note();
		noteTwo.setText("# Mexican Wraps\n\nSurely one of the best meals for a date night in. It's a classic of monumental proportion");

		Note noteThree = new Note();
		noteThree.setText("# Dhal Curry\n\nCurry is the staple of any good modern diet, and what better way to start the day than with a Dhal\n\n**Ingredients**\nLentils\nCurry Powder\nAwesome Sauce\nChillies\nSalt\n\nAnd now time to cook. Make sure you prepare your best oven gloves before starting\n\n**Method**\n1. Run oven to 260 degrees\n2. Place lentils on tray\n3. Cook for 30 minutes\n4. Chop a heck load of tomatoes");

		Note noteFour = new Note();
		noteFour.setText("# Vegan Ramen\n\n" + textGenerator.getWords(200));
		Note noteFive = new Note();
		noteFive.setText("# Spiced Halloumi\n\n" + textGenerator.getWords(200));
		Note noteSix = new Note();
		noteSix.setText("# Thai Green Curry\n\n" + textGenerator.getWords(200));
		Note noteSeven = new Note();
		noteSeven.setText("# Avocado & Black Beans\n\n" + textGenerator.getWords(200));
		Note noteEight = new Note();
		noteEight.setText("# Spiced Carrot & Lentil Soup\n\n" + textGenerator.getWords(200));
		Note noteNine = new Note();
		noteNine.setText("# Falafel Burgers\n\n" + textGenerator.getWords(200));
		Note noteTen = new Note();
		noteTen.setText("# Feta Lunch Bowl\n\n" + textGenerator.getWords(200));
		Note noteEleven = new Note();
		noteEleven.setText("# Enchilada Pie\n\n" + textGenerator.getWords(200));
		Note noteTwelve = new Note();
		noteTwelve.setText("# Singapore Noodles with Tofu\n\n" + textGenerator.getWords(200));
		Note noteThirteen = new Note();
		noteThirteen.setText("# Tomato & Basil Soup\n\n" + textGenerator.getWords(200));

		// Notes go in reverse of creation, so the list runs from "Tomato & Basil Soup" first to
		// "Classic Ploughman's" last.
		foodBlogFolder.getNotes().add(noteThirteen);
		foodBlogFolder.getNotes().add(noteTwelve);
		foodBlogFolder.getNotes().add(noteEleven);
		foodBlogFolder.getNotes().add(noteTen);
		foodBlogFolder.getNotes().add(noteNine);
		foodBlogFolder.getNotes().add(noteEight);
		foodBlogFolder.getNotes().add(noteSeven);
		foodBlogFolder.getNotes().add(noteSix);
		foodBlogFolder.getNotes().add(noteFive);
		foodBlogFolder.getNotes().add(noteFour);
		foodBlogFolder.getNotes().add(noteThree);
		foodBlogFolder.getNotes().add(noteTwo);
		foodBlogFolder.getNotes().add(noteOne);

		ObjectBox.getFolderBox().put(foodBlogFolder);

		Folder ideasFolder = new Folder();
		ideasFolder.setName("Ideas");

		Folder poetryFolder = new Folder();
		poetryFolder.setName("Poetry");

		Folder draftsFolder = new Folder();
		draftsFolder.setName("Drafts");

		ObjectBox.getFolderBox().put(ideasFolder);
		ObjectBox.getFolderBox().put(poetryFolder);
		ObjectBox.getFolderBox().put(draftsFolder);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_debug);

		addLargeFilesButton = findViewById(R.id.buttonAddLargeFiles);
		deleteAllRecordsButton = findViewById(R.id.buttonDeleteAllRecords);
		addExamplesPhoneButton = findViewById(R.id.buttonAddExamplesPhone);
		addExamplesTabletButton = findViewById(R.id.buttonAddExamplesTablet);
		hideDebugModeButton = findViewById(R.id.buttonHideDebugMode);

		deleteAllRecordsButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Clears all three stores and leaves the activity open, unlike the add buttons,
				// which call finish.
				ObjectBox.getTagBox().removeAll();
				ObjectBox.getNoteBox().removeAll();
				ObjectBox.getFolderBox().removeAll();
			}
		});

		addLargeFilesButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				addManyWordsFolder();
				addManyNotesFolder();
				finish();
			}
		});

		addExamplesPhoneButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				addBlogFolder();
				finish();
			}
		});

		addExamplesTabletButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// 12 gives Chapter 1 through Chapter 11; see addBookChapters.
				addBookChapters(12);
				finish();
			}
		});

		hideDebugModeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Only the flag changes here; stored data is untouched.
				debugModeHidden = true;
				finish();
			}
		});
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
}
