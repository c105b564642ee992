/*
 * Starts the Spring Boot application and wires shared persistence and error handling. Components
 * and @Mapper interfaces under net.drasalix.sa are scanned with fully qualified bean names, so two
 * classes with the same simple name in different modules do not collide. Mapper calls that receive
 * a Page go through the pagination interceptor, and inserts and updates get their timestamps from
 * the fill handler. A BusinessException or BindException thrown from any controller is turned into
 * a ResponseDTO user-parameter error by the nested advice.
 */
package net.drasalix.sa.admin;

import com.baomidou.mybatisplus.annotation.DbType;
import com.baomidou.mybatisplus.core.handlers.MetaObjectHandler;
import com.baomidou.mybatisplus.extension.plugins.MybatisPlusInterceptor;
import com.baomidou.mybatisplus.extension.plugins.inner.PaginationInnerInterceptor;
import lombok.extern.slf4j.Slf4j;
import net.drasalix.sa.base.common.domain.ResponseDTO;
import net.drasalix.sa.base.common.exception.BusinessException;
import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.reflection.MetaObject;
import org.mybatis.spring.annotation.MapperScan;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.SpringBootConfiguration;
import org.springframework.boot.autoconfigure.AutoConfigurationExcludeFilter;
import org.springframework.boot.autoconfigure.EnableAutoConfiguration;
import org.springframework.boot.context.TypeExcludeFilter;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.FilterType;
import org.springframework.context.annotation.FullyQualifiedAnnotationBeanNameGenerator;
import org.springframework.context.support.DefaultMessageSourceResolvable;
import org.springframework.validation.BindException;
import org.springframework.web.bind.annotation.ExceptionHandler;
import org.springframework.web.bind.annotation.RestControllerAdvice;

import java.time.LocalDateTime;
import java.util.stream.Collectors;

/**
 * 启动类。各模块有同名的类，所以 bean 按全类名命名。
 * 标为(弃用)的 003 CwbbController、ImportExcelController 与 002 MbsjController 与在用的接口路由相同，不参与扫描。
 */
@SpringBootConfiguration
@EnableAutoConfiguration
@ComponentScan(basePackages = "net.drasalix.sa", nameGenerator = FullyQualifiedAnnotationBeanNameGenerator.class,
        excludeFilters = {
                @ComponentScan.Filter(type = FilterType.CUSTOM, classes = TypeExcludeFilter.class),
                @ComponentScan.Filter(type = FilterType.CUSTOM, classes = AutoConfigurationExcludeFilter.class),
                @ComponentScan.Filter(type = FilterType.REGEX, pattern = {
                        "net\\.drasalix\\.sa\\.admin\\.module\\.business\\.datafrom\\.controller\\.(CwbbController|ImportExcelController)",
                        "net\\.drasalix\\.sa\\.admin\\.module\\.business\\.xmf\\.dataform\\.controller\\.MbsjController"})})
@MapperScan(basePackages = "net.drasalix.sa", annotationClass = Mapper.class, nameGenerator = FullyQualifiedAnnotationBeanNameGenerator.class)
public class AdminApplication {

    // Boots the context from this class, which registers every bean method and the nested advice
    // below.
    public static void main(String[] args) {
        SpringApplication.run(AdminApplication.class, args);
    }

    @Bean
    public MybatisPlusInterceptor mybatisPlusInterceptor() {
        MybatisPlusInterceptor interceptor = new MybatisPlusInterceptor();
        // The MySQL dialect makes a Page argument add a row limit and a count query. Without this
        // inner interceptor, a mapper method taking a Page, such as OrderDao.query, would return
        // every matching row.
        interceptor.addInnerInterceptor(new PaginationInnerInterceptor(DbType.MYSQL));
        return interceptor;
    }

    @Bean
    public MetaObjectHandler metaObjectHandler() {
        // MyBatis-Plus calls insertFill on inserts and updateFill on updates made through its
        // mappers.
        return new MetaObjectHandler() {
            @Override
            public void insertFill(MetaObject metaObject) {
                // One timestamp serves both fields, so a new row starts with createTime equal to
                // updateTime.
                LocalDateTime now = LocalDateTime.now();
                // The strict variant leaves a value the caller already set untouched.
                this.strictInsertFill(metaObject, "createTime", LocalDateTime.class, now);
                this.strictInsertFill(metaObject, "updateTime", LocalDateTime.class, now);
            }

            @Override
            public void updateFill(MetaObject metaObject) {
                // Unlike the insert path, this overwrites updateTime on every update.
                this.setFieldValByName("updateTime", LocalDateTime.now(), metaObject);
            }
        };
    }

    @Slf4j
    @RestControllerAdvice
    public static class BusinessExceptionHandler {

        /**
         * Domain failures, such as the header mismatch raised during a report import, become a
         * normal response body that carries the exception message.
         */
        @ExceptionHandler(BusinessException.class)
        public ResponseDTO<String> businessException(BusinessException e) {
            log.warn("业务异常: {}", e.getMessage());
            return ResponseDTO.userErrorParam(e.getMessage());
        }

        @ExceptionHandler(BindException.class)
        public ResponseDTO<String> bindException(BindException e) {
            // Each field or object error contributes its default message, and the messages are
            // joined with commas. For example, two failed fields with messages "a" and "b" yield
            // "a,b".
            String msg = e.getAllErrors().stream().map(DefaultMessageSourceResolvable::getDefaultMessage).collect(Collectors.joining(","));
            log.warn("参数校验失败: {}", msg);
            return ResponseDTO.userErrorParam(msg);
        }
    }
}
