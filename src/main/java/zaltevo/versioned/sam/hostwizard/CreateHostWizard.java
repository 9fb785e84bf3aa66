/*
 * Drives a multi-card dialog that collects a host name, its FC port identifiers, an optional host
 * type and host group, and previews the choices. It then either creates the host on the storage
 * array or saves an equivalent CLI script. The card callbacks showingCard and showedCard pick the
 * back and next card from shared flags: partition use, a given host group, and whether to create
 * one. onNextFinish, onBack, setVisible and cardChanged keep the Next/Finish button in step with
 * the validity of the current card. Creation and undo run as background tasks that read these
 * flags and record created objects in fields, so a failure can be rolled back. After a successful
 * creation the recycle dialog can restart the wizard at the FC host card.
 */
package zaltevo.versioned.sam.hostwizard;

import zaltevo.versioned.sam.PreferenceStore;
import zaltevo.versioned.sam.PreferenceStoreProvider;
import zaltevo.versioned.sam.jal.ClusterInfo;
import zaltevo.versioned.sam.jal.HostInfo;
import zaltevo.versioned.sam.jal.StorageArrayFacade;
import zaltevo.versioned.sam.util.AbstractContentCard;
import zaltevo.versioned.sam.util.CardChangedListener;
import zaltevo.versioned.sam.util.HostTypeLabelTranslator;
import zaltevo.versioned.sam.util.WizardDialog;
import zaltevo.versioned.shared.ExtensionFileFilter;
import zaltevo.versioned.shared.MessageBox;
import zaltevo.versioned.shared.PMJFileChooser;
import zaltevo.versioned.shared.Utilities;

import java.awt.Window;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import javax.help.HelpBroker;
import javax.swing.SwingUtilities;

/**
 * The wizard for creating host.
 */
public class CreateHostWizard extends WizardDialog implements CardChangedListener
{
	// Cards
	private static String INTRO_CARD = "intro_card";
	private static String FC_HOST_CARD = "fc_host_card";
	private static String HOST_TYPE_CARD = "host_type_card";
	private static String HOST_GROUP_QUESTION_CARD = "host_q_card";
	private static String HOST_GROUP_CARD = "host_group_card";
	private static String PREVIEW_CARD = "preview_card";

	StorageArrayFacade m_Facade;
	Window m_Parent;

	private HelpBroker m_HelpBroker;
	private IntroductionCard m_IntroCard;
	FCHostPortCard m_FCHostPortCard;
	private DefineHostGroupQueryCard m_HostGroupQueryCard;
	DefineHostGroupCard m_HostGroupCard;
	HostTypeCard m_HostTypeCard;
	private PreviewCard m_PreviewCard;

	/**
	 * Cleared by the recycle listener after the first host is created; while true the FC host card
	 * goes back to the intro card, and afterwards it gets no back card.
	 */
	boolean m_FirstTimeThrough = true;
	/**
	 * Set only in createAndAddCards when the array has a partitions feature; it gates copying the
	 * intro card's choice into m_UseStoragePartitions, storing that choice on finish, and the
	 * partition routing of the preview's back card.
	 */
	private boolean m_StoragePartitionsEnabled = false;
	boolean m_UseStoragePartitions = false;
	boolean m_CreateHostGroup = false;
	/**
	 * True when the wizard was opened with an existing cluster; the host then goes into that
	 * cluster and the group question and group cards are skipped.
	 */
	boolean m_HostGroupSpecified = false;
	// Maps card names to their content cards
	private HashMap m_CardMap = new HashMap();
	ClusterInfo m_ClusterInfo = null;

	PreferenceStore m_PreferenceStore;

	ArrayList m_CreatedHostPortList = new ArrayList(); // used for undoing the wizard

	// used to undo host creation steps if necessary
	HostInfo m_CreatedHostInfo = null;
	ClusterInfo m_CreatedClusterInfo = null;

	public CreateHostWizard(Window from, HelpBroker parent, StorageArrayFacade facade, ClusterInfo clusterInfo)
	{
		super(from, "", parent, Resource.getString("CREATE_HOST_WIZARD_INTRO_HELP"));

		m_Facade = facade;
		m_Parent = from;
		m_HelpBroker = parent;
		m_ClusterInfo = clusterInfo;
		if (m_ClusterInfo != null)
		{
			m_HostGroupSpecified = true;
		}

		// The owner window must implement PreferenceStoreProvider, otherwise this cast throws
		// ClassCastException; the store has to be set before createAndAddCards, which reads the
		// saved partition default from it.
		m_PreferenceStore = ((PreferenceStoreProvider) from).getPreferenceStore();

		setTitle(DialogTitleGenerator.generateTitle("INTRO_CARD_TITLE"));
		createAndAddCards();

		setSize(getPreferredSize());
	}

	public void setVisible(boolean vis)
	{
		super.setVisible(vis);

        // Only the host port, host group, group query and preview cards are cleared; the intro and
        // host type cards keep their state across shows.
        resetAllCards();

        // Enable the finish/next button if appropriate
        m_NextFinishButton.setEnabled(((AbstractContentCard) m_CardMap.get(getCurrentCard())).isDataValid());
    }

	public StorageArrayFacade getStorageArrayFacade()
	{
		return m_Facade;
	}

	public void saveAsScript()
	{
		HostScriptCreator creatorScript = new HostScriptCreator(m_Facade);

		if (m_UseStoragePartitions == false && m_HostGroupSpecified == false)
			creatorScript.setHostOSIndex(m_Facade.getStorageArrayInfo().getDefaultHostPortTypeIndex());
		else
			creatorScript.setHostOSIndex(m_HostTypeCard.getHostTypeIndex());

		// A given cluster is scripted by its label with the flag true; a group chosen on the group
		// card passes true only when that card reports no new group defined; with neither, no
		// group name is set.
		if(m_HostGroupSpecified == true)
			creatorScript.setHostGroupName(m_ClusterInfo.getClusterLabel(), true);
		else if (m_CreateHostGroup == true)
			creatorScript.setHostGroupName(m_HostGroupCard.getHostGroupName(),
						!m_HostGroupCard.isNewHostGroupDefined());

		creatorScript.setHostName(m_FCHostPortCard.getHostName());
		creatorScript.setHostPortNames(m_FCHostPortCard.getSelectedIdentifiers());

		saveToFile(creatorScript.generateScript());
	}

	/**
	 * Called before the named card is displayed; sets the title and the back card.
	 * 
	 * @param name
	 *                	Name of card being displayed.
	 */
	protected void showingCard(String name)
	{
		if (name.equals(PREVIEW_CARD))
		{
			setTitle(DialogTitleGenerator.generateTitle("PREVIEW_CARD_TITLE"));

			m_PreviewCard.resetCard();
			m_PreviewCard.setHostName(m_FCHostPortCard.getHostName());
			m_PreviewCard.setHBAIdentifiers(m_FCHostPortCard.getSelectedIdentifiers());

			// The group shown is the group card's name only when partitions are used, no group was
			// given and the question was answered yes; a given cluster shows its label; otherwise
			// the host label is positioned without a group.
			if (m_UseStoragePartitions && !m_HostGroupSpecified 
					&& m_HostGroupQueryCard.getDefineHostGroup())
			{
				m_PreviewCard.setHostGroup(m_HostGroupCard.getHostGroupName());
				m_PreviewCard.positionHostLabel(true);
			}
			else if (m_HostGroupSpecified)
			{
				m_PreviewCard.setHostGroup(m_ClusterInfo.getClusterLabel());
				m_PreviewCard.positionHostLabel(true);
			}
			else
				m_PreviewCard.positionHostLabel(false);

			// Without partitions the preview shows the array's default host port type, found by
			// its index in the array's host port type list and translated for display; with
			// partitions it shows the name from the host type card.
			if (m_UseStoragePartitions == false)
			{
				int defaultTypeIndex = m_Facade.getStorageArrayInfo().getDefaultHostPortTypeIndex();

				byte[] typeLabel = m_Facade.getStorageArrayInfo().getHostPortType()[defaultTypeIndex].getValue();
				String typeName = HostTypeLabelTranslator.getTranslatedLabel(typeLabel);
				m_PreviewCard.setOSType(true,(typeName));
			}
			else
				m_PreviewCard.setOSType(false,m_HostTypeCard.getHostTypeName());

			// Back from the preview retraces the forward path: with partitions enabled and used, a
			// given group gives HOST_TYPE_CARD, a yes to the group question gives HOST_GROUP_CARD
			// and a no gives HOST_GROUP_QUESTION_CARD; in every other case it is FC_HOST_CARD.
			if (m_StoragePartitionsEnabled == true && m_UseStoragePartitions == true)
			{
				if (m_UseStoragePartitions == true)
				{
					if (m_HostGroupSpecified == true)
						setBackCard(HOST_TYPE_CARD);
					else
					{
						if(m_HostGroupQueryCard.getDefineHostGroup())
							setBackCard(HOST_GROUP_CARD);
						else
							setBackCard(HOST_GROUP_QUESTION_CARD);
					}
				}
			}
			else
				setBackCard(FC_HOST_CARD);
		}
		else if (name.equals(FC_HOST_CARD))
		{
			setTitle(DialogTitleGenerator.generateTitle("FC_HOST_CARD_TITLE"));

			// Later passes, started from the recycle dialog, get no back card instead of the intro
			// card.
			if (m_FirstTimeThrough == true)
				setBackCard(INTRO_CARD);
			else
				setBackCard(null);
		}
		else if (name.equals(INTRO_CARD))
		{
			setTitle(DialogTitleGenerator.generateTitle("INTRO_CARD_TITLE"));

			setBackCard(null);
		}
		else if (name.equals(HOST_GROUP_CARD))
		{
			setTitle(DialogTitleGenerator.generateTitle("HOST_GROUP_CARD_TITLE"));

			setBackCard(HOST_GROUP_QUESTION_CARD);
		}
		else if (name.equals(HOST_GROUP_QUESTION_CARD))
		{
			setTitle(DialogTitleGenerator.generateTitle("HOST_GROUP_QUESTION_CARD_TITLE"));

			setBackCard(HOST_TYPE_CARD);
		}
		else if (name.equals(HOST_TYPE_CARD))
		{
			setTitle(DialogTitleGenerator.generateTitle("HOST_TYPE_CARD_TITLE"));

			setBackCard(FC_HOST_CARD);
		}
	}

	/**
	 * Called after the named card was shown; validates its input and picks the next card.
	 * 
	 * @param name
	 *                	Name of card that was displayed.
	 */
	protected void showedCard(String name)
	{
		if (name.equals(INTRO_CARD))
		{
			// The intro card's partition choice is read only when the feature is enabled;
			// otherwise m_UseStoragePartitions keeps its initial false.
			if (m_StoragePartitionsEnabled == true)
				m_UseStoragePartitions = m_IntroCard.getUseStoragePartitions();

			setNextCard(FC_HOST_CARD);
		}
		else if (name.equals(FC_HOST_CARD))
		{
		    // check to make sure the host is not already created
		    if (!backButtonHit() && checkHostNameDuplicate(m_FCHostPortCard.getHostName()))
		    {
		        // Each failed check shows its message, keeps the FC host card as the next card and
		        // returns, so later checks and routing are skipped; the order is duplicate name,
		        // name validity, then blank aliases, and all three are skipped when moving back.
		        launchGenericErrorDialog("DUPLICATE_HOST_PORT_MESSAGE");
		        setNextCard(FC_HOST_CARD);
		        return;
		    }

		    if (!backButtonHit() && !Utilities.isNameValid(m_FCHostPortCard.getHostName()))
		    {
		        launchGenericErrorDialog("MB_INVALID_HOST_NAME");
		        setNextCard(FC_HOST_CARD);
		        return;
		    }

			if (!backButtonHit() && m_FCHostPortCard.getIsBlankAliasNames())
			{
			    launchGenericErrorDialog("MB_BLANK_ALIAS_MESSAGE");
			    setNextCard(FC_HOST_CARD);
				return;
			}

			// Partition use inserts the host type card; otherwise the preview follows directly.
			if (m_UseStoragePartitions == true)
				setNextCard(HOST_TYPE_CARD);
			else
				setNextCard(PREVIEW_CARD);

		}
		else if (name.equals(HOST_TYPE_CARD))
		{
			// A given group skips the group question, since the host goes into that cluster.
			if (m_UseStoragePartitions == true && m_HostGroupSpecified == false)
				setNextCard(HOST_GROUP_QUESTION_CARD);
			else
				setNextCard(PREVIEW_CARD);
		}
		else if (name.equals(HOST_GROUP_QUESTION_CARD))
		{
			// The answer is kept in m_CreateHostGroup, which saveAsScript, the creation and undo
			// tasks and the recycle dialog all read.
			if (m_HostGroupQueryCard.getDefineHostGroup() == true)
			{
				m_CreateHostGroup = true;
				setNextCard(HOST_GROUP_CARD);
			}
			else
			{
				m_CreateHostGroup = false;
				setNextCard(PREVIEW_CARD);
			}
		}
		else if (name.equals(HOST_GROUP_CARD))
		{
            // Validate the host group name, unless the back button was hit.
            if (!backButtonHit() && !Utilities.isNameValid(m_HostGroupCard.getHostGroupName()))
            {
                launchGenericErrorDialog("DUPLICATE_HOST_PORT_MESSAGE");
                setNextCard(HOST_GROUP_CARD);
            }
            else
                setNextCard(PREVIEW_CARD);
		}
		else if (name.equals(PREVIEW_CARD))
		{
			// Moving forward past the preview clears the cards and the created-object records and
			// routes to the FC host card; the recycle listener starts another host this way.
			if(backButtonHit() == false)
			{
			    // Clear the settings before starting over.
				resetAllCards();
				resetInternalSettings();
				setNextCard(FC_HOST_CARD);
			}
		}
	}

	protected void onNextFinish()
	{
		super.onNextFinish();

		// After the base class has switched cards, getCurrentCard names the new card, so the
		// button reflects the data already on it; the card is final so the Runnable can use it.
		final AbstractContentCard card = (AbstractContentCard) m_CardMap.get(getCurrentCard());

		m_NextFinishButton.setEnabled(card.isDataValid());

		// Focus is set later on the event thread, after events queued by the card switch have run.
		SwingUtilities.invokeLater(new Runnable()
		{
			public void run()
			{
				card.setInitialFocus();
			}
		});
	}

    protected void onBack()
    {
        super.onBack();

        // Same as onNextFinish, applied to the card reached by going back.
        m_NextFinishButton.setEnabled(((AbstractContentCard) m_CardMap.get(getCurrentCard())).isDataValid());
    }

	private boolean checkHostNameDuplicate(String name)
	{
		boolean returnValue = false;
		// Linear, case-sensitive scan of the array's host labels; the first exact match returns
		// true, and an empty host list returns false.
		HostInfo[] hosts = m_Facade.getStorageArrayInfo().getHostInfos();

		int i = 0;
		while(i < hosts.length)
		{
		 	if (name.equals(hosts[i].getHostLabel()))
		 	{
		 	    returnValue = true;
		 	    break;
		 	}
			i++;
		}

        return returnValue;
	}

    /**
     * This method launches a ErrorDialog with the specific message.
     * @param errorMessage String key messag
     */
    private void launchGenericErrorDialog(String errorMessage)
    {
		MessageBox box = new MessageBox(this, Resource.getString("ERROR"),
						Resource.getString(errorMessage),
						18,
						4, 10);
	    box.setVisible(true);
	}

	protected void onFinish()
	{
		// The intro card's partition choice is stored per array, keyed by its safe id, only when
		// partitions exist and no group was given, so createAndAddCards can offer it as the
		// default next time; it is stored before creation starts.
		if (m_StoragePartitionsEnabled && !m_HostGroupSpecified)
		{
			m_PreferenceStore.putApplicationPreference(m_Facade.getStorageArrayInfo().getSafeId(),
					"zaltevo.versioned.sam.hostwizard.UseStoragePartDefault",
					new Boolean(m_IntroCard.getUseStoragePartitions()));
		}

		performCreateHost();
	}

	/**
	 * The CLI script is written to text file chosen by <code>PMJFileChooser</code>.
	 * 
	 * @param cliScript
	 *                	CLI script string to write to file.
	 */
	public void saveToFile(String cliScript)
	{
		// The last save directory comes from a preference written by ScriptSaveWindowListener;
		// when none is stored the chooser opens at the file system's home directory.
		File lastLocation =
			(File) m_PreferenceStore.getApplicationPreference("zaltevo.versioned.sam.hostwizard.SavePartitionScript_DIR");

		String finalString = cliScript;

		// Set the pre-selected Filter
		ExtensionFileFilter preSelectSaveFilter = new ExtensionFileFilter(
			Resource.getString("SCRIPT_FILE_FILTER"), Resource.getString("SCRIPT_FILTER_DEFINITION"));

		// The file is written by this listener when the chooser closes, not here.
		ScriptSaveWindowListener saveScriptWindowListener = new ScriptSaveWindowListener(this, finalString);

		// Create the PMJFileChooser
		PMJFileChooser pmjChooser = new PMJFileChooser(CreateHostWizard.this, saveScriptWindowListener,
							lastLocation, 28);

		// Set the Home Directory if none is selected by the user
		if(lastLocation == null)
		{
		    pmjChooser.getPMJFileChooser().setCurrentDirectory((pmjChooser.getPMJFileChooser().getFileSystemView().getHomeDirectory()));
		}

		// Set the title of the dialog
		pmjChooser.setTitle(DialogTitleGenerator.generateTitle("SAVE_SCRIPT_DIALOG_TITLE"));

		// Add the filter and select it
		pmjChooser.getPMJFileChooser().addChoosableFileFilter(preSelectSaveFilter);
		// The script filter is added and also selected, so it is active when the chooser opens.
		pmjChooser.getPMJFileChooser().setFileFilter(preSelectSaveFilter);

		pmjChooser.setVisible(true);
	}

    public void cardChanged(AbstractContentCard source)
    {
		// Re-evaluates the button from the card that reported the change rather than from the
		// current-card lookup.
		m_NextFinishButton.setEnabled(source.isDataValid());
    }

	private void performCreateHost()
	{
		try
		{
			// The task reads the wizard's flags and cards and records what it creates in the
			// m_Created fields for undo.
			new HostCreationTask(this, this, m_Facade).start();
		}
		catch (Throwable ex)
		{
			// rethrow never returns, so the original throwable propagates unwrapped; the throw
			// keyword only satisfies the compiler.
			throw rethrow(ex);
		}
	}

	final void removeCreatedObjects()
	{
		try
		{
			// The undo task deletes exactly what the m_Created fields and the created port list
			// hold at this point.
			new HostCreationUndoTask(this, this, m_Facade).start();
		}
		catch (Throwable ex)
		{
			throw rethrow(ex);
		}
	}

	final void launchRecycleDialog()
	{
		String titleMessage = "";
		String message;

		// A given cluster, or partitions used with an existing group picked on the group card,
		// gives the existing-group text. Partitions used and enabled with a group being created
		// gives the new-group text; the inner term reduces to m_CreateHostGroup because
		// m_UseStoragePartitions is true there. Anything else, for example no partitions, gives
		// the default-group text.
		if ((m_UseStoragePartitions && m_CreateHostGroup && !m_HostGroupCard.isNewHostGroupDefined())
				|| m_HostGroupSpecified == true)
			titleMessage = "RECYCLE_MSG_NEW_HOST_EXISTING_GROUP";
		else if (m_UseStoragePartitions && m_StoragePartitionsEnabled
				&& (!m_UseStoragePartitions || m_CreateHostGroup))
			titleMessage = "RECYCLE_MSG_NEW_HOST_AND_GROUP";
		else
			titleMessage = "RECYCLE_MSG_NEW_HOST_DEFAULT_GROUP";

		message = Resource.getString(titleMessage);

		MessageBox box = new MessageBox(this, DialogTitleGenerator.generateTitle("RECYCLE_DIALOG_TITLE"), message,
						3,
						8, 10);

		// The listener decides from the response whether to restart for another host or cancel the
		// wizard.
		box.addWindowListener(new RecycleDialogWindowListener(this));
		box.setHelpID(m_HelpBroker, "recycle_help_topic");
		box.setVisible(true);
	}

    /**
     * This method resets the host port, host group, host group query and preview cards.
     */
	private void resetAllCards()
	{
        m_FCHostPortCard.resetCard();
        m_HostGroupCard.resetCard();
        m_HostGroupQueryCard.resetCard();
        m_PreviewCard.resetCard();
	}

    /**
     * This method resets the internal settings.
     */
	private void resetInternalSettings()
	{
        // Forgets the previous host's created objects so an undo after the next creation does not
        // touch them, and clears the group decision.
        m_CreatedClusterInfo = null;
		m_CreatedHostInfo = null;
		m_CreatedHostPortList.clear();
		m_CreateHostGroup = false;
	}

    /**
     * Create all cards and setup the ability to click the Next button if
     * information is changed.
     */
	private void createAndAddCards()
	{
		Boolean useStorageDefault = null;
		// Without a partitions feature the preference is not read and the default is false; with
		// one, a stored choice wins and a missing one defaults to true.
		boolean partitionsFeatureEnabled = m_Facade.getStorageArrayInfo().isAnyPartitionsFeatureEnabled();

		if (partitionsFeatureEnabled)
		{
			m_StoragePartitionsEnabled = true;
			useStorageDefault = (Boolean) m_PreferenceStore.getApplicationPreference(
								m_Facade.getStorageArrayInfo().getSafeId(),
								"zaltevo.versioned.sam.hostwizard.UseStoragePartDefault");
		}

		if (useStorageDefault == null)
		{
			// If partitioning not enabled use default of false, otherwise use true.
			if (!partitionsFeatureEnabled)
				useStorageDefault = new Boolean(false);
			else
				useStorageDefault = new Boolean(true);
		}

		m_IntroCard = new IntroductionCard(m_HelpBroker, partitionsFeatureEnabled, useStorageDefault,
									m_ClusterInfo != null);
		addCard(m_IntroCard, INTRO_CARD, Resource.getString("CREATE_HOST_WIZARD_INTRO_HELP"));
		// Each card is registered in m_CardMap under the same name given to addCard, so the name
		// from getCurrentCard can be mapped back to its card for validity checks.
		m_CardMap.put(INTRO_CARD, m_IntroCard);

		m_FCHostPortCard = new FCHostPortCard(this, m_HelpBroker, this);
		addCard(m_FCHostPortCard, FC_HOST_CARD, Resource.getString("CREATE_HOST_WIZARD_SPECIFY_NAME_FC_HELP"));
		m_CardMap.put(FC_HOST_CARD, m_FCHostPortCard);

		m_HostTypeCard = new HostTypeCard(this, m_ClusterInfo, m_HelpBroker);
		addCard(m_HostTypeCard, HOST_TYPE_CARD, Resource.getString("CREATE_HOST_WIZARD_SPECIFY_OS_HELP"));
		m_CardMap.put(HOST_TYPE_CARD, m_HostTypeCard);

		m_HostGroupQueryCard = new DefineHostGroupQueryCard(this, m_HelpBroker);
		addCard(m_HostGroupQueryCard, HOST_GROUP_QUESTION_CARD, Resource.getString("CREATE_HOST_WIZARD_HOSTGROUP_HELP"));
		m_CardMap.put(HOST_GROUP_QUESTION_CARD, m_HostGroupQueryCard);

		m_HostGroupCard = new DefineHostGroupCard(this, m_HelpBroker);
		addCard(m_HostGroupCard, HOST_GROUP_CARD, Resource.getString("CREATE_HOST_WIZARD_SPECIFY_HOSTGROUP_HELP"));
		m_CardMap.put(HOST_GROUP_CARD, m_HostGroupCard);

		m_PreviewCard = new PreviewCard(this, m_HelpBroker);
		addCard(m_PreviewCard, PREVIEW_CARD, Resource.getString("CREATE_HOST_WIZARD_PREVIEW_HELP"));
		m_CardMap.put(PREVIEW_CARD, m_PreviewCard);
	}

	// Rethrows a checked exception without declaring it
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
	{
		// At the call sites T is inferred as RuntimeException, so the unchecked cast lets any
		// throwable, checked or not, leave a method that declares no checked exceptions.
		throw (T) thrown;
	}
}
