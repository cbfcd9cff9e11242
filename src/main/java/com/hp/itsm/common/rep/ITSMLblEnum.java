/*
 * Declares a flat set of public long constants, each naming one repository label by number, for
 * other code to pass wherever a label is looked up or shown. The class has no methods, no mutable
 * state and no logic, so nothing ties one constant to another at run time, and no call order
 * applies. Every field is public, static and final, with a literal initializer, which makes it a
 * compile-time constant. Java inlines such a constant into each class that reads it, so a changed
 * number here reaches that class only after it is recompiled. No constructor is declared, so Java
 * supplies a public no-argument one, and an instance of the class would carry no data.
 */
package com.hp.itsm.common.rep;

/**
 * Identifiers of repository labels.
 */
public final class ITSMLblEnum {

    /**
     * This literal is larger than Integer.MAX_VALUE, 2147483647, so the trailing L is required.
     * Without it the line does not compile, because an unsuffixed integer literal must fit in an
     * int.
     */
    public static final long lbYouAreNotTheCaller=281484399214604L;
    public static final long lbYouAreNotTheAssignee=281484399214606L;
    public static final long lbYouAreNotTheCallerOrAssignee=281484939297684L;
    public static final long lbYouAreIdentifiedAs=281484859867869L;
    public static final long lbNoOutageSpecified=281484129468423L;
    public static final long lbOutageTime=281484129468425L;
    /**
     * Spacing around the equals sign varies from line to line but has no effect. Each field is
     * still a static final long bound to the literal on its right.
     */
    public static final long lbTheAssignedPerson = 281479135756292L;
    public static final long lbTheCaller = 281479135756294L;
    public static final long lbCIValueChanged = 281484874481669L;
    public static final long lbCisUpdated = 281484348096524L;
    /**
     * This value, 3453550597, is above the int range even though it has only ten digits. Narrowing
     * it with (int) wraps it to 3453550597 − 4294967296 = −841416699, so any code that stores a
     * label identifier in an int gets a different number and a failed lookup.
     */
    public static final long lbAssigned = 3453550597L;
    public static final long lbAssignmentStatusCloseAction = 2827747338L;
    public static final long lbReplyAction = 2792685574L;
    /**
     * These five constants follow one naming pattern. Each holds its own literal; none is worked
     * out from another, so adding a sixth means writing a new literal.
     */
    public static final long lbSP_NoViewDefinedForSc=281484597658350L;
    public static final long lbSP_NoViewDefinedForInc=281484597658352L;
    public static final long lbSP_NoViewDefinedForPr=281484597658354L;
    public static final long lbSP_NoViewDefinedForCh=281484597658356L;
    public static final long lbSP_NoViewDefinedForWo=281484597658358L;
    /**
     * Java cannot switch on a long, so code that picks a label from a value like these must
     * compare with == in an if chain or use a map keyed by Long. Comparing two longs with == is
     * exact.
     */
    public static final long lbDueTomorrow=3641835525L;
    public static final long lbDueToday=3641835526L;
    public static final long lbDueIn=4440522757L;
    public static final long lbDueOver=4440522758L;
    /**
     * This field is declared after lbDueIn and lbDueOver, yet its number is smaller than theirs.
     * Declaration order has no effect on the values, and nothing in this class depends on that
     * order.
     */
    public static final long lbDueYesterday = 3641835524L;
    /**
     * This literal, 553451524, fits in an int, so the L suffix is optional here. Without the L,
     * the int would widen to the same long value on assignment.
     */
    public static final long lbClassification = 553451524L;
    public static final long lbSP_Location = 281484597658374L;
    public static final long lbSPTemplates=281481384558594L;
    public static final long lbSP_Language=281484597658382L;
    public static final long lbSPEndUser=281481375055877L;
    public static final long lbMailNoReply=3453550603L;
    public static final long lbSP_Yes=281484597658334L;
    public static final long lbSP_No=281484597658336L;
    public static final long lbViewsForSPEndUser=281481384034306L;
    public static final long lbViewsForSupportEngineer=281481384034305L;
    public static final long lbSupportEngineer=281481375055874L;
    public static final long lbSP_ConfirmPassword=281484597658494L;
    public static final long lbSP_NewPassword=281484597658492L;
    public static final long lbSP_ListIncidentFullList=281484597658420L;
    public static final long lbSP_ListIncidentRestrictedList=281484597658422L;
    public static final long lbSP_Incident=281484597658416L;
    public static final long lbSP_ListProblemFullList=281484597658426L;
    public static final long lbSP_ListProblemRestrictedList=281484597658428L;
    public static final long lbSP_Problem=281484597658424L;
    public static final long lbSP_ListChangeFullList=281484597658432L;
    public static final long lbSP_ListChangeRestrictedList=281484597658434L;
    public static final long lbSP_Change=281484597658430L;
    public static final long lbSP_Wo=281484597658436L;
    public static final long lbRecurrence = 281481410052104L;
    public static final long lbSuggestion = 281481410052103L;
    public static final long lbSequencedNumber = 281481364570138L;
    public static final long lbPrefix = 281481364570125L;
    /**
     * The digits at the end of these names and the number each field holds are two separate
     * things. The class only binds each name to the literal written beside it.
     */
    public static final long lbCICode6 = 281481741664753L;
    public static final long lbCICode7 = 281481741664754L;
    public static final long lbCICode8 = 281481741664755L;
    public static final long lbCICode9 = 281481741664756L;
    public static final long lbCICode10 = 281481741664757L;
    public static final long lbConstant = 281481364570144L;
    public static final long lbGenerateCIWizardDefineComposition = 281481364570113L;
    /**
     * Constants from different name groups sit together here, and their values come from different
     * ranges. Where a field is declared says nothing about which other labels its number sits
     * near.
     */
    public static final long lbPressNextToContinueOrFinishToCopy = 281483958944483L;
    public static final long lbGenerateCiSearchcodeFormat = 281481364570150L;
    /**
     * This literal, 71219, is far smaller than its neighbours but is still a valid long. Any code
     * that treats small values as special would also see this one.
     */
    public static final long lbSuffix = 71219L;
    public static final long lbSelectAChecklist = 281483958944481L;
    public static final long lbNotApplicable = 281483958944482L;
    public static final long lbSuggestionSolution = 281483958944480L;
    public static final long lbOneOfTheApprovers = 281478322585601L;
    public static final long lbResultIncomplete=281478278217761L;
    public static final long lbResultApproved=281478278217759L;
    public static final long lbResultRejected=281478278217760L;
    public static final long lbChooseRelationType = 281478889996755L;
    public static final long lbModifyRelation = 281478889996752L;
    public static final long lbRelationType = 923336714L;
    public static final long lbSP_Organization=281484597658372L;
    public static final long lbSP_Telephone=281484597658376L;
    public static final long lbSP_Email_addr=281484597658378L;
    public static final long lbSP_Timezone=281484597658380L;
    public static final long lbSP_Name=281484597658508L;
    public static final long lbSP_Searchcode=281484597658506L;
    public static final long lbSP_ViewHistory=281484597658474L;
    public static final long lbSP_Unspecified=281484597658338L;
    public static final long lbSuggestionYes = 281483905008369L;
    public static final long lbSuggestionNo = 281483905008373L;
    public static final long lbCIOrg=281480602189826L;
    public static final long lbSP_NoScTemplate=281484597658346L;
    public static final long lbSP_NoIncTemplate=281484597658348L;
    public static final long lbNewSPEndUserAccount=281483289166062L;
    public static final long lbCreateServiceCall = 281478904349141L;
    public static final long lbCreateIncident = 281478904349135L;
    public static final long lbCreateProblem = 281478904349138L;
    public static final long lbCreateChange = 281478904349144L;
    public static final long lbCreateSubcontractServicecall = 281484240093494L;
    public static final long lbCreateOVISconfigurationfile = 281479325352419L;
    public static final long lbFormalRun = 281479444366718L;
    public static final long lbPreRun = 281479207649756L;
    public static final long lbEvaluationStart = 281479084966372L;
    public static final long lbServiceNavStatusDisplay=281479443513477L;
    /**
     * This is the only initializer written in hexadecimal. The leading zeros do not change the
     * value, and the L suffix makes the literal a long just as it does for the decimal ones.
     */
    public static final long lbCiUsedByCaller=0x00000000000275E9L;
    public static final long lbServicesUsedByCaller=281485156024322L;
    public static final long lbCisUsedByService=281485044678658L;
    public static final long lbCisManagedByService=281485044678662L;
    public static final long lbCisSupportedByService=281485044678666L;
    public static final long lbServiceSupportingCi=281485044678674L;
    public static final long lbServiceManagingCi=281485044678670L;
    public static final long lbServicesUsedByService=281485100318736L;
    public static final long lbSP_SelectOrganization = 281484736725733L;
    public static final long lbSP_SelectSpecialistAndWorkgroup = 281484597658516L;
    public static final long lbSP_SelectSpecialistAndOrganization = 281484736725741L;
    public static final long lbStartArchivingNow = 281479227769327L;
    public static final long lbToCreateUniqueArchiveFileNames = 281479227769324L;
    /**
     * From lbCIText6 to lbCIText25, each value is one more than the one before. Nothing in the
     * code relies on that, so a caller that gets one of these fields by adding an offset to
     * another depends on a pattern the class does not enforce.
     */
    public static final long lbCIText6 = 281481727836739L;
    public static final long lbCIText7 = 281481727836740L;
    public static final long lbCIText8 = 281481727836741L;
    public static final long lbCIText9 = 281481727836742L;
    public static final long lbCIText10 = 281481727836743L;
    public static final long lbCIText11 = 281481727836744L;
    public static final long lbCIText12 = 281481727836745L;
    public static final long lbCIText13 = 281481727836746L;
    public static final long lbCIText14 = 281481727836747L;
    public static final long lbCIText15 = 281481727836748L;
    public static final long lbCIText16 = 281481727836749L;
    public static final long lbCIText17 = 281481727836750L;
    public static final long lbCIText18 = 281481727836751L;
    public static final long lbCIText19 = 281481727836752L;
    public static final long lbCIText20 = 281481727836753L;
    public static final long lbCIText21 = 281481727836754L;
    public static final long lbCIText22 = 281481727836755L;
    public static final long lbCIText23 = 281481727836756L;
    public static final long lbCIText24 = 281481727836757L;
    public static final long lbCIText25 = 281481727836758L;
    /**
     * These five fields start a separate run of numbers. Reading them as part of the lbCIText run
     * above would give wrong identifiers.
     */
    public static final long lbCINumber6 = 281481727836647L;
    public static final long lbCINumber7 = 281481727836648L;
    public static final long lbCINumber8 = 281481727836649L;
    public static final long lbCINumber9 = 281481727836650L;
    public static final long lbCINumber10 = 281481727836651L;
    /**
     * The values in this group also rise by one per name. As with the other groups, that is only
     * how the literals are written, not a rule the class enforces.
     */
    public static final long lbCIDate6 = 281481730785777L;
    public static final long lbCIDate7 = 281481730785778L;
    public static final long lbCIDate8 = 281481730785779L;
    public static final long lbCIDate9 = 281481730785780L;
    public static final long lbCIDate10 = 281481730785781L;
    public static final long lbCIShorttext6 = 281481727837010L;
    public static final long lbCIShorttext7 = 281481727837011L;
    public static final long lbCIShorttext8 = 281481727837012L;
    public static final long lbCIShorttext9 = 281481727837013L;
    public static final long lbCIShorttext10 = 281481727837014L;
    /**
     * This value and the next both fit in an int, unlike most fields in the class. Code reading a
     * label identifier must still accept the full long range, because most fields exceed it.
     */
    public static final long lbConfigurationItem = 796000265L;
    public static final long lbConfigurationItems = 797704234L;
    public static final long lbProvider = 281484013862914L;
    public static final long lbReceiver = 281484013862915L;
    public static final long lbPlannedCMDBUpdate = 281484378767545L;
    public static final long lbUpdatingCis = 281484628459856L;
    public static final long lbSuggestedPeriod = 281484092964869L;
    public static final long lbAvailablePeriod = 281484092964870L;
    public static final long lbUse24X7Calendar = 281479316832379L;
    public static final long lbUseOpeningHours = 281479316832376L;
    public static final long lbUseServiceLevel = 281479316832382L;
    public static final long lbTemplateSearchcodeAsBase = 281481364570156L;
    public static final long lbGenerateCiWizardUseFuncID = 281481364570132L;
    public static final long lbGenerateCIWizardUniqueSearchcode = 281481364570119L;
    public static final long lbCIStructure = 281479002587137L;
    public static final long lbEvaluationPeriod = 281479444366715L;
    public static final long lbPlanningSuggestion = 281484051022558L;
    public static final long lbPartOfTheAssignedWorkgroup = 281479135756293L;
    public static final long lbPartOfTheAssignedOrganization = 281479135756295L;
    public static final long lbTheOwner = 281479135756296L;
    public static final long lbTheAdministrator = 281479135756297L;
    /**
     * Here, 3047555180 is above Integer.MAX_VALUE, so this identifier and the two related
     * setup-wizard fields further down cannot be carried in an int without wrapping.
     */
    public static final long lbSetupWizardStandardTypePageRbStandardHelpdesk = 3047555180L;
    public static final long lbSLAlabel = 281479210926561L;
    public static final long lbSLAReport = 281479210926567L;
    public static final long lbMetriclabel = 281479210926563L;
    public static final long lbPeriodlabel = 281479210926565L;
    public static final long lbPlanningPeriod = 281481205776387L;
    public static final long lbPlannedTimeCalculation = 281479324958841L;
    public static final long lbStartDateMovedBack = 281480291681449L;
    public static final long lbUpdatePredecessor = 281479609843845L;
    public static final long lbSetupWizardStandardTypePageRbITIL=3047555178L;
    public static final long lbSetupWizardStandardTypePageRbUSServiceDesk = 3047555179L;
    public static final long lbArchiveViews = 281479227769315L;
    public static final long lbArchiveFileName = 281479227769321L;
    public static final long lbArchiveSettings = 281479227769330L;
    public static final long lbArchiveLocation = 281479227769383L;
    public static final long lbArchiveWorkorders = 281479227769334L;
    public static final long lbArchiveAttachments = 281479227769423L;
    public static final long lbArchivingIncludeDate = 281479227769407L;
    public static final long lbArchivingIncludeTime = 281479227769411L;
    public static final long lbArchiveForEachItem = 281479227769318L;
    public static final long lbUseSubFolderForEachItem = 281479227769387L;
    public static final long lbArchiveNumber = 281479240090085L;
    public static final long lbArchiveLocationPage = 281479241335156L;
    public static final long lbIncludeItemNameinArchiveFileName = 281479227769399L;
    public static final long lbGenerateDTD = 281479227769415L;
    public static final long lbArchiveViewPage = 281479241335158L;
    /**
     * These constants hold ten-digit values, and some of them are above the int range; 2624979031
     * is one. The same narrowing caution applies to all of them.
     */
    public static final long lbGenerateCiWizard = 2624979031L;
    public static final long lbGenerateCiWizardPage1Label1 = 3557556229L;
    public static final long lbGenerateCiWizardChooseTemplatePageLabel1 = 3557556230L;
    public static final long lbGenerateCiWizardAmountPageLabel1 = 3557556231L;
    public static final long lbGenerateCiWizardAmountPageLabel2 = 3557556232L;
    public static final long lbGenerateCiWizardCompletionPageLabel2 = 3557556233L;
    public static final long lbGenerateCiWizardErrorPageLabel1 = 3557556234L;
    public static final long lbIncludePrefixinArchiveFileName = 281479227769391L;
    public static final long lbArchivingAbstractFormat = 281479227769419L;
    public static final long lbIncludeArchiveVersionNumber = 281479227769403L;
    public static final long lbArchiveServiceEventRelations = 281479583498753L;
    public static final long lbArchiveHistoryLines = 281479583498749L;
    /**
     * Java rejects two fields with the same name but allows two fields with the same value. Before
     * adding a constant, check its number against the existing ones, because the language raises
     * no error for a repeat.
     */
    public static final long lbCiWizardSequenceValueOutOfBounds = 281485265600680L;
    public static final long lbChecklistWizard=281483958944477L;
    public static final long lbCiWizardCiNotCreated = 281485297189013L;

    /**
     * The blank line before this field only separates groups in the source. The fields below
     * belong to the same class and follow the same rules as those above.
     */
    public static final long lbSP_FoundSpecialists=281484597658512L;
    public static final long lbSP_WorkGroup = 281484597658504L;
    public static final long lbSP_FindWorkgroup=281484597658520L;
    public static final long lbSP_SelectWorkgroup=281484597658514L;
    public static final long lbSP_FoundWorkgroups=281484597658522L;
    public static final long lbSP_SelectSpecialist=281484597658518L;
    /**
     * The "not found" fields are ordinary values, like every other field here. Whether and when
     * they are shown depends on the code that reads them.
     */
    public static final long lbSP_SpecialistNotFound=281484597658524L;
    public static final long lbSP_WorkgroupNotFound=281484597658526L;
    public static final long lbSP_VoteDetails=281484597658534L;
    public static final long lbSP_ApprovalResult=281484597658530L;
    public static final long lbSP_ApprovalVotes=281484597658532L;
    public static final long lbSP_Find=281484597658368L;
    public static final long lbSP_ApprovalDetails=281484597658528L;
    public static final long lbSP_Reset=281484597658342L;
    public static final long lbSP_Submit=281484597658340L;
    public static final long lbSP_OrganizationHier=281484736725725L;
    public static final long lbSP_SearchSpecialist=281484597658510L;
    public static final long lbSP_SearchCaller=281484736725729L;
    public static final long lbSP_FoundCallers=281484736725737L;

    /**
     * Every field in this group is public and final, so callers can read it but never reassign it.
     * An attempt to assign one fails at compile time.
     */
    public static final long lbSP_ChRestrictedList = 281484597658398L;
    public static final long lbSP_PwdExpire = 281484597658502L;
    public static final long lbSP_PasswordNeqToCf = 281484597658498L;
    public static final long lbSP_PasswordCannotBeEmpty = 281484597658496L;
    public static final long lbSP_ChPasswd = 281484597658448L;
    public static final long lbSP_ChSaveSuccess = 281484597658458L;
    public static final long lbSP_IncRestrictedList = 281484597658390L;
    public static final long lbSP_IncSaveSuccess = 281484597658454L;
    public static final long lbSP_thankyou = 281484597658404L;
    public static final long lbSP_PrRestrictedList = 281484597658394L;
    public static final long lbSP_ListScRestrictedList = 281484597658414L;
    public static final long lbSP_PrSaveSuccess = 281484597658456L;
    public static final long lbSP_ScSaveSuccess = 281484597658452L;
    public static final long lbSP_ScRestrictedList = 281484597658386L;
    public static final long lbSP_ChangePassword = 281484597658488L;
    public static final long lbSP_WoSaveSuccess = 281484597658460L;
    public static final long lbSP_WoRestrictedList = 281484597658402L;
    public static final long lbSP_ListWoRestrictedList = 281484597658440L;
    public static final long lbSP_Sc = 281484597658408L;
    public static final long lbSP_NewServicecall = 281484597658344L;
    public static final long lbSP_ScFullList = 281484597658384L;
    public static final long lbSP_ListScFullList = 281484597658412L;
    /**
     * These fields' values are not in numeric order as declared. Anything that lists them, for
     * example by reflection over the class's fields, gets declaration order or whatever order the
     * reflection call returns, never a numeric sort.
     */
    public static final long lbSP_ChPwdSuccess = 281484597658500L;
    public static final long lbSP_FAQ = 281484597658442L;
    public static final long lbSP_SearchFAQ = 281484597658444L;
    public static final long lbSP_FoundFAQs = 281484597658446L;
    public static final long lbSP_ChHistory = 281484597658482L;
    public static final long lbSP_Logout = 281484597658450L;
    public static final long lbSP_WoHistory = 281484597658484L;
    public static final long lbSP_ScHistory = 281484597658476L;
    public static final long lbSP_IncHistory = 281484597658478L;
    public static final long lbSP_PrHistory = 281484597658480L;
    public static final long lbSP_ChFullList = 281484597658396L;
    public static final long lbSP_HistoryInNewWindow = 281484597658486L;
    public static final long lbSP_newSc = 281484597658410L;
    public static final long lbSP_FAQgroup = 281484597658362L;
    public static final long lbSP_PrFullList = 281484597658392L;
    public static final long lbSP_DescriptionInformation = 281484597658364L;
    public static final long lbSP_Solution = 281484597658366L;
    public static final long lbSP_ViewEditSc = 281484597658462L;
    public static final long lbSP_ViewEditWo = 281484597658470L;
    public static final long lbSP_IncFullList = 281484597658388L;
    public static final long lbSP_User = 281484597658490L;
    public static final long lbSP_ListWoFullList = 281484597658438L;
    public static final long lbSP_ViewEditInc = 281484597658464L;
    public static final long lbSP_ViewEditPr = 281484597658466L;
    public static final long lbSP_ViewEditCh = 281484597658468L;
    public static final long lbSP_WoFullList = 281484597658400L;
    public static final long lbSP_NewIncident = 281484597658418L;
    public static final long lbSP_Welcome = 281484597658370L;
    public static final long lbSP_NoIFRAME = 281484597658360L;
    public static final long lbSP_ObjectWhere = 281484597658472L;
    /**
     * Because these are compile-time constants, a class that uses this field and was built against
     * an earlier version of this file keeps the old number until it is rebuilt. Rebuild every user
     * after changing a value.
     */
    public static final long lbSP_menu = 281484597658406L;

	/**
	 * These last two fields are indented with a tab rather than spaces. That is only layout; they
	 * are declared exactly like the fields above and belong to the same namespace.
	 */
	public static final long lbSPEndUserAccountData = 281483289166063L;
	/**
	 * Any new constant should follow the same form, a public static final long with a literal
	 * initializer, so that it is also a compile-time constant and is handled the same way by code
	 * that reads this class.
	 */
	public static final long lbSPEngineerAccountData = 281483289166064L;

}
