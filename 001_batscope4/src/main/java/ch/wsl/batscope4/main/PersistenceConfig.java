/*
 * Wires the persistence layer as Spring singletons. Each @Bean method builds one DAO, repository,
 * row mapper or transaction helper, and Spring resolves its parameters by type from the context.
 * Data flows from the shared DataSource into the DAOs, from the DAOs into repositories, and from
 * the repositories into row mappers and further DAOs, so changing one constructor affects every
 * bean built on it. SpeciesSetRepository and TaxonRepository sit at the centre of the graph.
 * DataSource, EventBus and BatScopeConfigManager are not built here and must be present in the
 * context, for instance through the imported Config.
 */
package ch.wsl.batscope4.main;

import ch.wsl.batscope4.callsview.call.CallDao;
import ch.wsl.batscope4.callsview.call.CallDaoImpl;
import ch.wsl.batscope4.callsview.call.CallRowMapper;
import ch.wsl.batscope4.callsview.call.classification.CallAutoClassificationDao;
import ch.wsl.batscope4.callsview.call.classification.CallAutoClassificationDaoImpl;
import ch.wsl.batscope4.callsview.call.classification.raw.CallRawClassificationDao;
import ch.wsl.batscope4.callsview.call.classification.raw.CallRawClassificationDaoImpl;
import ch.wsl.batscope4.callsview.call.classification.system.ClassifierSystemDao;
import ch.wsl.batscope4.callsview.call.classification.system.ClassifierSystemDaoImpl;
import ch.wsl.batscope4.callsview.call.classification.system.ClassifierSystemRepository;
import ch.wsl.batscope4.callsview.call.statistics.CallStatisticDao;
import ch.wsl.batscope4.callsview.call.statistics.CallStatisticDaoImpl;
import ch.wsl.batscope4.callsview.call.type.CallTypeDao;
import ch.wsl.batscope4.callsview.call.type.CallTypeDaoImpl;
import ch.wsl.batscope4.callsview.call.type.CallTypeRepository;
import ch.wsl.batscope4.lib.config.BatScopeConfigManager;
import ch.wsl.batscope4.lib.persistence.db.Config;
import ch.wsl.batscope4.projectsview.project.ProjectDao;
import ch.wsl.batscope4.projectsview.project.ProjectDaoImpl;
import ch.wsl.batscope4.projectsview.project.ProjectRepository;
import ch.wsl.batscope4.projectsview.project.collection.CollectionDao;
import ch.wsl.batscope4.projectsview.project.collection.CollectionDaoImpl;
import ch.wsl.batscope4.projectsview.project.rangebase.RangeBaseDao;
import ch.wsl.batscope4.projectsview.project.rangebase.RangeBaseDaoImpl;
import ch.wsl.batscope4.projectsview.project.rangebase.RangeBaseRepository;
import ch.wsl.batscope4.sequencesview.detail.map.community.CommunityDao;
import ch.wsl.batscope4.sequencesview.detail.map.community.CommunityDaoImpl;
import ch.wsl.batscope4.sequencesview.detail.map.community.CommunityRepository;
import ch.wsl.batscope4.sequencesview.detail.sequence.categories.CategoryDao;
import ch.wsl.batscope4.sequencesview.detail.sequence.categories.CategoryDaoImpl;
import ch.wsl.batscope4.sequencesview.detail.sequence.categories.CategoryRepository;
import ch.wsl.batscope4.sequencesview.detail.sequence.processing.cutter.CutterSystemDao;
import ch.wsl.batscope4.sequencesview.detail.sequence.processing.cutter.CutterSystemDaoImpl;
import ch.wsl.batscope4.sequencesview.detail.sequence.processing.cutter.CutterSystemRepository;
import ch.wsl.batscope4.sequencesview.detail.sequence.processing.inspection.InspectionSystemDao;
import ch.wsl.batscope4.sequencesview.detail.sequence.processing.inspection.InspectionSystemDaoImpl;
import ch.wsl.batscope4.sequencesview.detail.sequence.processing.inspection.InspectionSystemRepository;
import ch.wsl.batscope4.sequencesview.detail.sequence.processing.upload.UploadSystemDao;
import ch.wsl.batscope4.sequencesview.detail.sequence.processing.upload.UploadSystemDaoImpl;
import ch.wsl.batscope4.sequencesview.detail.sequence.processing.upload.UploadSystemRepository;
import ch.wsl.batscope4.sequencesview.sequence.SequenceAutoClassificationRowMapper;
import ch.wsl.batscope4.sequencesview.sequence.SequenceDao;
import ch.wsl.batscope4.sequencesview.sequence.SequenceDaoImpl;
import ch.wsl.batscope4.sequencesview.sequence.SequenceRowMapper;
import ch.wsl.batscope4.sequencesview.sequence.VerificationDao;
import ch.wsl.batscope4.speciesset.SpeciesSetConfigPersister;
import ch.wsl.batscope4.speciesset.SpeciesSetDao;
import ch.wsl.batscope4.speciesset.SpeciesSetDaoImpl;
import ch.wsl.batscope4.speciesset.SpeciesSetFactory;
import ch.wsl.batscope4.speciesset.SpeciesSetRepository;
import ch.wsl.batscope4.taxonomyview.taxon.TaxonDao;
import ch.wsl.batscope4.taxonomyview.taxon.TaxonDaoImpl;
import ch.wsl.batscope4.taxonomyview.taxon.TaxonRepository;
import ch.wsl.batscope4.taxonomyview.taxon.confidenceinterval.ConfidenceIntervalDao;
import ch.wsl.batscope4.taxonomyview.taxon.confidenceinterval.ConfidenceIntervalDaoImpl;
import ch.wsl.batscope4.taxonomyview.taxon.taxonrange.TaxonRangesDao;
import ch.wsl.batscope4.taxonomyview.taxon.taxonrange.TaxonRangesDaoImpl;

import com.google.common.eventbus.EventBus;

import java.sql.Connection;
import java.util.Collections;

import javax.annotation.Nonnull;
import javax.sql.DataSource;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Import;
import org.springframework.jdbc.datasource.DataSourceTransactionManager;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.interceptor.RollbackRuleAttribute;
import org.springframework.transaction.interceptor.RuleBasedTransactionAttribute;
import org.springframework.transaction.support.TransactionTemplate;

/**
 * Importing Config registers its beans in the same context whenever this class is loaded, so
 * Config needs no separate registration.
 */
@Configuration
@Import(Config.class)
public class PersistenceConfig {

	@Bean
	ProjectRepository projectRepository(@Nonnull final ProjectDao projectDao,
										@Nonnull final CollectionDao collectionDao,
										@Nonnull final SpeciesSetRepository speciesSetRepository,
										@Nonnull final EventBus eventBus) {
		// The constructor takes the EventBus before the species-set repository, unlike the
		// parameter list. Spring injects parameters by type, so only this call's argument order
		// has to match the constructor.
		return new ProjectRepository(projectDao, collectionDao, eventBus, speciesSetRepository);
	}

	/**
	 * ProjectDao depends on two repositories as well as the DataSource. Spring therefore creates
	 * RangeBaseRepository and SpeciesSetRepository first, working the order out from these
	 * parameters.
	 */
	@Bean
	ProjectDao projectDao(@Nonnull final DataSource dataSource,
						  @Nonnull final RangeBaseRepository rangeBaseRepository,
						  @Nonnull final SpeciesSetRepository speciesSetRepository,
						  @Nonnull final BatScopeConfigManager batScopeConfigManager) {
		return new ProjectDaoImpl(dataSource, rangeBaseRepository, speciesSetRepository, batScopeConfigManager);
	}

	@Bean
	CollectionDao collectionDao(@Nonnull final DataSource dataSource) {
		return new CollectionDaoImpl(dataSource);
	}

	/**
	 * SequenceDao has the widest set of collaborators in this class. Through its two row mappers,
	 * the category repository and the verification DAO it transitively pulls in the cutter,
	 * inspection, community, classifier, upload and taxon repositories.
	 */
	@Bean
	SequenceDao sequenceDao(@Nonnull final DataSource dataSource,
							@Nonnull final SequenceRowMapper sequenceRowMapper,
							@Nonnull final EventBus eventBus,
							@Nonnull final CategoryRepository categoryRepository,
							@Nonnull final SequenceAutoClassificationRowMapper sequenceAutoClassificationRowMapper,
							@Nonnull final VerificationDao verificationDao) {
		return new SequenceDaoImpl(dataSource, sequenceRowMapper, eventBus, categoryRepository, sequenceAutoClassificationRowMapper, verificationDao);
	}

	/**
	 * The row mapper is itself a bean because it needs five lookup repositories. An instance
	 * created with new elsewhere would lack this wiring.
	 */
	@Bean
	SequenceRowMapper sequenceRowMapper(@Nonnull final CutterSystemRepository cutterSystemRepository,
										@Nonnull final InspectionSystemRepository inspectionSystemRepository,
										@Nonnull final CommunityRepository communityRepository,
										@Nonnull final ClassifierSystemRepository classifierSystemRepository,
										@Nonnull final UploadSystemRepository uploadSystemRepository) {
		return new SequenceRowMapper(cutterSystemRepository, inspectionSystemRepository, communityRepository, classifierSystemRepository, uploadSystemRepository);
	}

	@Bean
	SequenceAutoClassificationRowMapper sequenceAutoClassificationRowMapper(@Nonnull final TaxonRepository taxonRepository) {
		// Sequence auto-classification rows are mapped with TaxonRepository, which ties reading
		// sequences to the species-set beans below.
		return new SequenceAutoClassificationRowMapper(taxonRepository);
	}

	@Bean
	CommunityRepository communityRepository(@Nonnull final CommunityDao communityDao) {
		return new CommunityRepository(communityDao);
	}

	@Bean
	CommunityDao communityDao(@Nonnull final DataSource dataSource) {
		return new CommunityDaoImpl(dataSource);
	}

	/**
	 * The inspection, cutter and upload system repositories below follow one pattern: a DAO built
	 * on the DataSource plus the shared EventBus.
	 */
	@Bean
	InspectionSystemRepository inspectionSystemRepository(@Nonnull final InspectionSystemDao inspectionSystemDao,
														  @Nonnull final EventBus eventBus) {
		return new InspectionSystemRepository(inspectionSystemDao, eventBus);
	}

	@Bean
	InspectionSystemDao inspectionSystemDao(@Nonnull final DataSource dataSource) {
		return new InspectionSystemDaoImpl(dataSource);
	}

	@Bean
	CutterSystemRepository cutterSystemRepository(@Nonnull final CutterSystemDao cutterSystemDao,
												  @Nonnull final EventBus eventBus) {
		return new CutterSystemRepository(cutterSystemDao, eventBus);
	}

	@Bean
	CutterSystemDao cutterSystemDao(@Nonnull final DataSource dataSource) {
		return new CutterSystemDaoImpl(dataSource);
	}

	@Bean
	UploadSystemRepository uploadSystemRepository(@Nonnull final UploadSystemDao uploadSystemDao,
												  @Nonnull final EventBus eventBus) {
		return new UploadSystemRepository(uploadSystemDao, eventBus);
	}

	@Bean
	UploadSystemDao uploadSystemDao(@Nonnull final DataSource dataSource) {
		return new UploadSystemDaoImpl(dataSource);
	}

	/**
	 * CategoryRepository follows the same DAO-plus-EventBus pattern, and SequenceDao consumes it.
	 */
	@Bean
	CategoryRepository categoryRepository(@Nonnull final CategoryDao categoryDao, @Nonnull final EventBus eventBus) {
		return new CategoryRepository(categoryDao, eventBus);
	}

	@Bean
	CategoryDao categoryDao(@Nonnull final DataSource dataSource) {
		return new CategoryDaoImpl(dataSource);
	}

	/**
	 * The single RangeBaseDao bean reaches this repository and is also handed directly to TaxonDao
	 * and SpeciesSetConfigPersister. All three therefore share one instance.
	 */
	@Bean
	RangeBaseRepository rangeBaseRepository(@Nonnull final RangeBaseDao rangeBaseDao,
											@Nonnull final SpeciesSetRepository speciesSetRepository) {
		return new RangeBaseRepository(rangeBaseDao, speciesSetRepository);
	}

	@Bean
	VerificationDao verificationDao(@Nonnull final TaxonRepository taxonRepository,
									@Nonnull final DataSource dataSource) {
		// The constructor takes the DataSource first and TaxonRepository second, the reverse of
		// the parameter list.
		return new VerificationDao(dataSource, taxonRepository);
	}

	@Bean
	CallRawClassificationDao callRawClassificationDao(@Nonnull final DataSource dataSource) {
		return new CallRawClassificationDaoImpl(dataSource);
	}

	@Bean
	CallAutoClassificationDao callAutoClassificationDao(@Nonnull final ClassifierSystemRepository classifierSystemRepository,
														@Nonnull final TaxonRepository taxonRepository,
														@Nonnull final CallTypeRepository callTypeRepository,
														@Nonnull final DataSource dataSource) {
		// Calls are auto-classified with three repositories. The DataSource goes first in the
		// constructor call even though it is last among the parameters.
		return new CallAutoClassificationDaoImpl(dataSource, classifierSystemRepository, taxonRepository, callTypeRepository);
	}

	@Bean
	ClassifierSystemRepository classifierSystemRepository(@Nonnull final ClassifierSystemDao classifierSystemDao,
														  @Nonnull final EventBus eventBus) {
		return new ClassifierSystemRepository(classifierSystemDao, eventBus);
	}

	@Bean
	ClassifierSystemDao classifierSystemDao(@Nonnull final DataSource dataSource) {
		return new ClassifierSystemDaoImpl(dataSource);
	}

	@Bean
	CallStatisticDao callStatisticDao(@Nonnull final TaxonRepository taxonRepository,
									  @Nonnull final DataSource dataSource) {
		// The argument order is swapped here too: the DataSource comes first in the constructor,
		// TaxonRepository second.
		return new CallStatisticDaoImpl(dataSource, taxonRepository);
	}

	/**
	 * TaxonRepository is injected into five beans here: the sequence auto-classification mapper,
	 * the verification DAO, the call auto-classification DAO, the call statistics DAO and the call
	 * row mapper.
	 */
	@Bean
	TaxonRepository taxonRepository(@Nonnull final TaxonDao taxonDao,
									@Nonnull final SpeciesSetRepository speciesSetRepository) {
		return new TaxonRepository(taxonDao, speciesSetRepository);
	}

	/**
	 * SpeciesSetRepository is injected into four beans here: the project repository, the project
	 * DAO, the range-base repository and the taxon repository. It and SpeciesSetDao receive the
	 * same SpeciesSetFactory singleton.
	 */
	@Bean
	SpeciesSetRepository speciesSetRepository(@Nonnull final BatScopeConfigManager batScopeConfigManager,
											  @Nonnull final EventBus eventBus,
											  @Nonnull final SpeciesSetFactory speciesSetFactory,
											  @Nonnull final SpeciesSetDao speciesSetDao,
											  @Nonnull final SpeciesSetConfigPersister speciesSetConfigPersister) {
		return new SpeciesSetRepository(batScopeConfigManager, eventBus, speciesSetFactory, speciesSetDao, speciesSetConfigPersister);
	}

	/**
	 * The persister is the only bean here that takes the TransactionTemplate. It works directly on
	 * the taxon, range-base and species-set DAOs rather than on their repositories, plus the
	 * call-type repository.
	 */
	@Bean
	SpeciesSetConfigPersister speciesSetConfigPersister(@Nonnull final TaxonDao taxonDao,
														@Nonnull final RangeBaseDao rangeBaseDao,
														@Nonnull final SpeciesSetDao speciesSetDao,
														@Nonnull final CallTypeRepository callTypeRepository,
														@Nonnull final TransactionTemplate transactionTemplate) {
		return new SpeciesSetConfigPersister(taxonDao, rangeBaseDao, speciesSetDao, callTypeRepository, transactionTemplate);
	}

	@Bean
	TransactionTemplate transactionTemplate(@Nonnull final PlatformTransactionManager platformTransactionManager) {
		// The rule-based attribute is built first and passed to the template's constructor. The
		// isolation level is then set on the template itself.
		final RuleBasedTransactionAttribute ruleBasedTransactionAttribute = new RuleBasedTransactionAttribute();
		// The single rollback rule names Exception, so it matches checked exceptions as well as
		// runtime ones, because every checked exception is a subclass of Exception.
		ruleBasedTransactionAttribute.setRollbackRules(Collections.singletonList(new RollbackRuleAttribute(Exception.class)));
		final TransactionTemplate template = new TransactionTemplate(platformTransactionManager, ruleBasedTransactionAttribute);
		// The value is the JDBC Connection constant for READ_COMMITTED, so work run through this
		// template reads only data that other transactions have already committed.
		template.setIsolationLevel(Connection.TRANSACTION_READ_COMMITTED);
		return template;
	}

	@Bean
	PlatformTransactionManager platformTransactionManager(@Nonnull final DataSource dataSource) {
		// The manager binds connections of this one DataSource to the running thread. It is the
		// same DataSource the DAOs receive.
		return new DataSourceTransactionManager(dataSource);
	}

	@Bean
	RangeBaseDao rangeBaseDao(@Nonnull final DataSource dataSource) {
		return new RangeBaseDaoImpl(dataSource);
	}

	@Bean
	SpeciesSetDao speciesSetDao(@Nonnull final DataSource dataSource,
								@Nonnull final SpeciesSetFactory speciesSetFactory) {
		return new SpeciesSetDaoImpl(dataSource, speciesSetFactory);
	}

	@Bean
	SpeciesSetFactory speciesSetFactory() {
		// Has no dependencies. The one shared instance goes to SpeciesSetDao and
		// SpeciesSetRepository.
		return new SpeciesSetFactory();
	}

	@Bean
	CallTypeRepository callTypeRepository(@Nonnull final CallTypeDao callTypeDao) {
		return new CallTypeRepository(callTypeDao);
	}

	@Bean
	CallTypeDao callTypeDao(@Nonnull final DataSource dataSource) {
		return new CallTypeDaoImpl(dataSource);
	}

	@Bean
	TaxonDao taxonDao(@Nonnull final TaxonRangesDao taxonRangesDao,
					  @Nonnull final RangeBaseDao rangeBaseDao,
					  @Nonnull final ConfidenceIntervalDao confidenceIntervalDao,
					  @Nonnull final DataSource dataSource) {
		return new TaxonDaoImpl(dataSource, taxonRangesDao, rangeBaseDao, confidenceIntervalDao);
	}

	/**
	 * The return type is the implementation class. The bean can still be injected as
	 * ConfidenceIntervalDao into TaxonDao, because Spring matches by assignable type.
	 */
	@Bean
	ConfidenceIntervalDaoImpl confidenceIntervalDao(@Nonnull final DataSource dataSource) {
		return new ConfidenceIntervalDaoImpl(dataSource);
	}

	@Bean
	TaxonRangesDao taxonRangesDao(@Nonnull final DataSource dataSource) {
		return new TaxonRangesDaoImpl(dataSource);
	}

	@Bean
	CallDao callDao(@Nonnull final CallRowMapper callRowMapper, @Nonnull final DataSource dataSource, @Nonnull final EventBus eventBus) {
		// CallDao takes the EventBus as well as its row mapper. Like the sequence
		// auto-classification mapper, its row mapper depends on TaxonRepository.
		return new CallDaoImpl(dataSource, callRowMapper, eventBus);
	}

	@Bean
	CallRowMapper callRowMapper(@Nonnull final TaxonRepository taxonRepository) {
		return new CallRowMapper(taxonRepository);
	}
}
