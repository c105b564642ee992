package net.drasalix.sa.base.common.domain;

import javax.validation.Valid;
import java.util.ArrayList;

/**
 * 可校验元素的 List，用作 @RequestBody
 */
public class ValidateList<E> extends ArrayList<@Valid E> {
}
